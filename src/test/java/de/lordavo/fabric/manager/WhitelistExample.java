/*
 * Drives a WhitelistManager from the command line: every name from the third argument on is added
 * under the given user id. It then prints the count, the list and whether the first name is
 * present, and prints the count and total again after one removal of that name.
 */
package de.lordavo.fabric.manager;

import java.io.File;
import java.util.Arrays;

import org.slf4j.LoggerFactory;

/** Does a caller's part: args are a config folder, a user id and one or more player names. */
public class WhitelistExample {

    public static void main(String[] args) {
        // A manager opened on a folder sees entries saved there by earlier runs, so the printed
        // count and total include them.
        WhitelistManager manager = new WhitelistManager(new File(args[0]), LoggerFactory.getLogger("example"));
        String userId = args[1];
        for (String playerName : Arrays.copyOfRange(args, 2, args.length)) {
            manager.addWhitelist(userId, playerName);
        }
        System.out.println("count: " + manager.getWhitelistCount(userId));
        System.out.println("players: " + Arrays.toString(manager.getWhitelistedPlayers(userId)));
        // args[2] must exist, so at least three arguments are needed; with only two, the loop adds
        // nothing and this line throws.
        System.out.println(args[2] + " whitelisted: " + manager.hasWhitelisted(userId, args[2]));
        System.out.println("total: " + manager.getTotalWhitelistedPlayers());
        manager.removeWhitelist(userId, args[2]);
        System.out.println("after removing " + args[2] + ": count " + manager.getWhitelistCount(userId)
                + ", total " + manager.getTotalWhitelistedPlayers());
    }
}

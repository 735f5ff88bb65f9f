/*
 * Keeps, for each user id, a list of player names and stores the whole map as pretty-printed JSON
 * in whitelist-data.json inside the given config directory. The constructor reads the file once.
 * Every add or remove that changes the map then rewrites the complete file. The query methods read
 * only the in-memory map.
 */
package de.lordavo.fabric.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class WhitelistManager {
    
    private final Logger logger;
    private final File dataFile;
    private final Gson gson;
    
    /**
     * Keyed by user id; a key is removed once its list becomes empty, so a present key has at
     * least one name.
     */
    private final Map<String, List<String>> whitelistData;
    
    public WhitelistManager(File configDir, Logger logger) {
        this.logger = logger;
        this.whitelistData = new HashMap<>();
        this.gson = new GsonBuilder().setPrettyPrinting().create();
        this.dataFile = new File(configDir, "whitelist-data.json");
        
        loadData();
    }
    
    public void loadData() {
        if (!dataFile.exists()) {
            try {
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
                logger.info("whitelist-data.json wurde erstellt!");
                // Writes the still-empty map as "{}", so the new file holds valid JSON instead of
                // zero bytes.
                saveData();
            } catch (IOException e) {
                logger.error("Fehler beim Erstellen der whitelist-data.json: " + e.getMessage());
            }
            return;
        }
        
        try (FileReader reader = new FileReader(dataFile)) {
            Type type = new TypeToken<Map<String, List<String>>>(){}.getType();
            Map<String, List<String>> loadedData = gson.fromJson(reader, type);
            // Gson returns null for an empty file, and a parse error jumps to the catch; in both
            // cases the map in memory is left as it was.
            if (loadedData != null) {
                whitelistData.clear();
                whitelistData.putAll(loadedData);
            }
            logger.info("Whitelist Daten geladen: " + whitelistData.size() + " Benutzer");
        } catch (IOException | JsonParseException e) {
            logger.error("Fehler beim Laden der whitelist-data.json: " + e.getMessage());
        }
    }
    
    public void saveData() {
        try (FileWriter writer = new FileWriter(dataFile)) {
            gson.toJson(whitelistData, writer);
            logger.info("Whitelist Daten gespeichert!");
        } catch (IOException e) {
            logger.error("Fehler beim Speichern der whitelist-data.json: " + e.getMessage());
        }
    }
    
    public void addWhitelist(String userId, String playerName) {
        // Names are not checked for duplicates, so adding the same name twice stores it twice.
        whitelistData.computeIfAbsent(userId, k -> new ArrayList<>()).add(playerName);
        saveData();
    }
    
    public void removeWhitelist(String userId, String playerName) {
        List<String> players = whitelistData.get(userId);
        if (players != null) {
            // Removes only the first matching entry; for a name stored twice, one copy remains.
            players.remove(playerName);
            if (players.isEmpty()) {
                whitelistData.remove(userId);
            }
            saveData();
        }
    }
    
    public int getWhitelistCount(String userId) {
        List<String> players = whitelistData.get(userId);
        return players != null ? players.size() : 0;
    }
    
    public boolean hasWhitelisted(String userId, String playerName) {
        List<String> players = whitelistData.get(userId);
        return players != null && players.contains(playerName);
    }
    
    public String[] getWhitelistedPlayers(String userId) {
        List<String> players = whitelistData.get(userId);
        // Builds a new array each call, so changing the result does not change the stored list.
        return players != null ? players.toArray(new String[0]) : new String[0];
    }
    
    public int getTotalWhitelistedPlayers() {
        int total = 0;
        for (List<String> players : whitelistData.values()) {
            // Duplicates are counted too: lists [a, a] and [b] give 3.
            total += players.size();
        }
        return total;
    }
}

/*
 * Keeps six name and score pairs and the highest unlocked level in static fields, stored as a
 * single record. loadScores resets everything to defaults and then overwrites it from that record
 * if the store has one. saveScores sorts the given arrays and writes them, while saveProgress
 * rewrites the static arrays so that a changed unlockedLevel is kept. The record holds the level
 * as an int followed by six UTF name and int score pairs, and loadScores reads them back in that
 * same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// The top scores and the highest level reached, kept in the phone's record store
final class HighScores {
    
    static String[] names = new String[6];
    static int[] scores = new int[6];
    static int unlockedLevel = 1;
    
    static void loadScores() {
        for(int i = 0; i < names.length; i++) {
            names[i] = "---";
            scores[i] = 0;
        }
        // Defaults are set first, so an empty store or a failed open leaves dashes, zeros and
        // level 1. A read that fails partway keeps the entries read before the failure.
        unlockedLevel = 1;
        try {
            RecordStore store = RecordStore.openRecordStore("HighScores", true);
            // Only record ID 1 is read. write adds the record when the store is empty and
            // overwrites ID 1 after that.
            if(store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                unlockedLevel = in.readInt();
                for(int i = 0; i < names.length; i++) {
                    names[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch(Exception e) {
            System.out.println("Exception caught " + e);
        }
    }
    
    static void saveScores(String[] names, int[] scores) {
        sortScores(names, scores);
        write(names, scores);
    }
    
    // Best score first; a score moves up only past a lower one, so ties keep their order
    static void sortScores(String[] names, int[] scores) {
        for(int i = 1; i < scores.length; i++) {
            for(int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
                int score = scores[j];
                scores[j] = scores[j - 1];
                scores[j - 1] = score;
                String name = names[j];
                names[j] = names[j - 1];
                names[j - 1] = name;
            }
        }
    }
    
    static void saveProgress() {
        write(names, scores);
    }
    
    private static void write(String[] names, int[] scores) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The level goes first, matching the order in which loadScores reads it.
            out.writeInt(unlockedLevel);
            for(int i = 0; i < names.length; i++) {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("HighScores", true);
            if(store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch(Exception e) {
            System.out.println("Exception caught " + e);
        }
    }
}

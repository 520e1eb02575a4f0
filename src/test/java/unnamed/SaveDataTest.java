/*
 * Checks SaveData against the record it keeps as record 1 of the rally3d103 store: a full round
 * trip, a record cut short, and a missing store.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveDataTest {
    @BeforeClass
    public static void boot() throws Exception {
        Host.boot();
    }

    /**
     * Reads the raw bytes so a test can compare or cut what save wrote.
     */
    static byte[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("rally3d103", false);
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    /**
     * Sets a value in each part of the record, both car slots included, so a lost or moved field
     * shows up.
     */
    static SaveData filled() {
        SaveData save = new SaveData("Holder");
        save.credits = 7;
        save.wins = 2;
        save.level = 3;
        save.stage = 4;
        save.points = 55;
        save.playerName = "Ann";
        save.score = 1234;
        save.rank = 2;
        save.tiers[11] = 9;
        save.upgrades[3] = 5;
        save.names[4][11] = "Bob";
        save.times[4][11] = 4321;
        save.flags[1] = 1;
        for (int i = 0; i < 2; i++) {
            save.cars[i].speed = 12.5F + i;
            save.cars[i].gear = 3;
            save.cars[i].forward.components[2] = -1;
            save.cars[i].wheelVelocities[3].components[1] = 0.25F;
            save.cars[i].grip[3] = 0.75F;
            save.poses[i].frame = 6 + i;
            save.poses[i].heading = 90;
            save.poses[i].position.components[2] = 17 + i;
            save.stats[i].first = 1;
            save.stats[i].fifth = 5 + i;
        }
        return save;
    }

    @Test
    public void everyFieldSurvivesSaveAndLoad() throws Exception {
        filled().save();
        byte[] written = record();
        SaveData load = new SaveData("Holder");
        assertEquals("Ann", load.playerName);
        assertEquals("Bob", load.names[4][11]);
        assertEquals(4321, load.times[4][11]);
        assertEquals(0.75F, load.cars[1].grip[3], 0);
        assertEquals(0.25F, load.cars[1].wheelVelocities[3].components[1], 0);
        // 17 + 1 for the second pose.
        assertEquals(18, load.poses[1].position.components[2], 0);
        assertEquals(6, load.stats[1].fifth);
        load.save();
        // Loading and saving again must give the very same bytes, so reading and writing keep one
        // layout.
        assertTrue(Arrays.equals(written, record()));
    }

    @Test
    public void aShortRecordKeepsWhatItHoldsAndIsWrittenAgainInFull() throws Exception {
        filled().save();
        byte[] full = record();
        // two car slots of 240 bytes close the record; cut the first one after its pose frame
        int cut = full.length - 480 + 4 + 196 + 4;
        RecordStore store = RecordStore.openRecordStore("rally3d103", false);
        store.setRecord(1, full, 0, cut);
        store.closeRecordStore();
        SaveData load = new SaveData("Holder");
        assertEquals("Bob", load.names[4][11]);
        assertEquals(0.75F, load.cars[0].grip[3], 0);
        assertEquals(6, load.poses[0].frame);
        assertEquals(180, load.poses[0].heading, 0);
        assertEquals(0, load.stats[0].fifth);
        // Loading a short record writes it back at full length.
        assertEquals(full.length, record().length);
    }

    @Test
    public void aMissingStoreGivesTheDefaultsAndIsWritten() throws Exception {
        // With no store, the constructor fills in the defaults and creates the store.
        RecordStore.deleteRecordStore("rally3d103");
        SaveData load = new SaveData("Holder");
        assertEquals("Holder", load.names[2][5]);
        assertEquals(848 + 100, load.times[4][0]);
        assertEquals(4, load.tiers[11]);
        assertEquals(StringTable.playerName, load.playerName);
        // The second load reads the record the first one wrote, so its own holder name is not
        // used.
        assertEquals(new SaveData("Other").names[0][0], "Holder");
    }
}

/*
 * Holds a player's progress, the per-track best-time table and two saved race slots, kept as one
 * record in the "rally3d103" record store. The constructor fills in defaults and then tries to
 * read record 1 over them. If no record was read, it saves the defaults so the store exists next
 * time. save writes the fields in exactly the order the constructor reads them, so a field added
 * to one must be added to the other at the same position.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData {
    int credits = 3;
    int wins = 0;
    int level = 1;
    int stage = 0;
    int points = 10;
    private int selected = -1;
    private int loaded = 1;
    String playerName = StringTable.playerName;
    int score;
    int rank;
    /**
     * Per-track tier for twelve tracks, defaulting to 3 for the first two and 4 for the rest.
     */
    int[] tiers = {3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
    int[] upgrades = {0, 1, 1, 1};
    /**
     * Indexed [slot][track], with five ranked entries for each of the twelve tracks.
     */
    String[][] names = new String[5][12];
    int[][] times = new int[5][12];
    int[] flags;
    CarState[] cars;
    Pose[] poses;
    Result[] stats;
    private String holderName;
    /**
     * Reference times for each of the twelve tracks at tiers 0 to 3.
     */
    private static int[][] lapTimes = {
        {556, 599, 752, 848}, {832, 907, 1053, 1191}, {811, 888, 1011, 1198},
        {957, 1065, 1249, 1401}, {581, 632, 721, 800}, {784, 869, 990, 1091},
        {637, 705, 782, 892}, {714, 761, 845, 955}, {564, 631, 708, 812},
        {828, 930, 1043, 1231}, {869, 962, 1093, 1187}, {1165, 1244, 1399, 1595}
    };

    static int getLapTime(int track, int tier) {
        int bonus = 0;
        // Tiers above 3 reuse column 3 and add 100 for each extra tier, so getLapTime(0, 4) is 848
        // + 100 = 948.
        if (tier > 3) {
            bonus = (tier - 3) * 100;
            tier = 3;
        }
        return lapTimes[track][tier] + bonus;
    }

    public SaveData(String holderName) {
        // This local shadows the field this.loaded; it records only whether a record was read,
        // while the field is the stored int.
        boolean loaded = false;
        RecordStore rs = null;
        this.holderName = holderName;
        this.flags = new int[2];
        this.cars = new CarState[2];
        this.poses = new Pose[2];
        this.stats = new Result[2];
        for (int i = 0; i < 2; i++) {
            this.flags[i] = 0;
            this.cars[i] = new CarState();
            this.poses[i] = new Pose();
            this.stats[i] = new Result();
        }
        // This runs after holderName is set because every table entry is named after it, and
        // resetDefaults needs flags to be allocated above.
        initRaceTable();
        resetDefaults();
        try {
            // Passing false does not create the store, so on a first run this throws, the load is
            // skipped and the constructor ends in save below.
            rs = RecordStore.openRecordStore("rally3d103", false);
            if (rs.getNumRecords() > 0) {
                byte[] data = rs.getRecord(1);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
                credits = in.readInt();
                wins = in.readInt();
                level = in.readInt();
                stage = in.readInt();
                selected = in.readInt();
                points = in.readInt();
                this.loaded = in.readInt();
                this.playerName = in.readUTF();
                score = in.readInt();
                rank = in.readInt();
                for (int i = 0; i < 12; i++)
                    tiers[i] = in.readInt();
                for (int i = 0; i < 4; i++)
                    upgrades[i] = in.readInt();
                for (int i = 0; i < 12; i++) {
                    for (int s = 0; s < 5; s++) {
                        names[s][i] = in.readUTF();
                        times[s][i] = in.readInt();
                    }
                }
                for (int i = 0; i < 2; i++) {
                    flags[i] = in.readInt();
                    cars[i].read(in);
                    Pose p = poses[i];
                    // Failures inside the pose and result fields are swallowed, so any field not
                    // yet read keeps its current value instead of abandoning the load.
                    try {
                        p.frame = in.readInt();
                        p.heading = in.readFloat();
                        p.position.components[0] = in.readFloat();
                        p.position.components[1] = in.readFloat();
                        p.position.components[2] = in.readFloat();
                    } catch (Exception e) {}
                    Result r = stats[i];
                    try {
                        r.first = in.readInt();
                        r.second = in.readInt();
                        r.third = in.readInt();
                        r.fourth = in.readInt();
                        r.fifth = in.readInt();
                    } catch (Exception e) {}
                }
                loaded = true;
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("ReadException... " + e);
            if (rs != null)
                try { rs.closeRecordStore(); } catch (Exception ex) {}
        }
        if (!loaded)
            save();
    }

    public final void save() {
        RecordStore rs = null;
        try {
            // Passing true creates the store if it is missing.
            rs = RecordStore.openRecordStore("rally3d103", true);
            ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
            DataOutputStream dos = new DataOutputStream(out);
            dos.writeInt(credits);
            dos.writeInt(wins);
            dos.writeInt(level);
            dos.writeInt(stage);
            dos.writeInt(selected);
            dos.writeInt(points);
            dos.writeInt(loaded);
            dos.writeUTF(playerName);
            dos.writeInt(score);
            dos.writeInt(rank);
            for (int i = 0; i < 12; i++)
                dos.writeInt(tiers[i]);
            for (int i = 0; i < 4; i++)
                dos.writeInt(upgrades[i]);
            for (int i = 0; i < 12; i++) {
                for (int s = 0; s < 5; s++) {
                    dos.writeUTF(names[s][i]);
                    dos.writeInt(times[s][i]);
                }
            }
            for (int i = 0; i < 2; i++) {
                dos.writeInt(flags[i]);
                cars[i].write(dos);
                Pose p = poses[i];
                try {
                    dos.writeInt(p.frame);
                    dos.writeFloat(p.heading);
                    dos.writeFloat(p.position.components[0]);
                    dos.writeFloat(p.position.components[1]);
                    dos.writeFloat(p.position.components[2]);
                } catch (Exception e) {}
                Result r = stats[i];
                try {
                    dos.writeInt(r.first);
                    dos.writeInt(r.second);
                    dos.writeInt(r.third);
                    dos.writeInt(r.fourth);
                    dos.writeInt(r.fifth);
                } catch (Exception e) {}
            }
            dos.flush();
            dos.close();
            byte[] data = out.toByteArray();
            // setRecord fails when record 1 does not exist yet; addRecord then creates it, and in
            // a new store the first record gets ID 1, so later loads find it.
            try {
                rs.setRecord(1, data, 0, data.length);
            } catch (Exception e) {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("WriteException... " + e);
            if (rs != null)
                try { rs.closeRecordStore(); } catch (Exception ex) {}
        }
    }

    /**
     * Returns true when any track's tier is below its default, which is 3 for the first two tracks
     * and 4 for the others.
     */
    final boolean needsRepair() {
        for (int i = 0; i < 12; i++) {
            if (i < 2) {
                if (tiers[i] < 3) return true;
            } else {
                if (tiers[i] < 4) return true;
            }
        }
        return false;
    }

    /**
     * Restores tiers and upgrades to the values of their field initialisers and clears the first
     * slot's flag, so flags must already be allocated.
     */
    final void resetDefaults() {
        for (int i = 0; i < 12; i++) {
            if (i < 2)
                tiers[i] = 3;
            else
                tiers[i] = 4;
        }
        for (int i = 0; i < 4; i++) {
            // Upgrade 0 defaults to 0 and the others to 1.
            if (i <= 0)
                upgrades[0] = 0;
            else
                upgrades[i] = 1;
        }
        flags[0] = 0;
    }

    /**
     * Slot s of each track gets tier s's time, so slot 4 uses the bonus rule; track 0 gets 556,
     * 599, 752, 848 and 948.
     */
    final void initRaceTable() {
        for (int t = 0; t < 12; t++) {
            for (int s = 0; s < 5; s++) {
                names[s][t] = holderName;
                times[s][t] = getLapTime(t, s);
            }
        }
    }

    /**
     * Caps each tier at 3 and zeroes all four upgrades; tiers already below 3 stay as they are.
     */
    final void clampTiers() {
        for (int i = 0; i < 12; i++) {
            if (tiers[i] > 3)
                tiers[i] = 3;
        }
        for (int i = 0; i < 4; i++)
            upgrades[i] = 0;
    }
}

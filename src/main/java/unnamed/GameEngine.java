package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;

import com.nokia.mid.appl.rally3d.TheMidlet;

/**
 * The game screen and loop: joins the sound worker, the saved records, the title screen and the
 * race, whose track Track builds and draws from Segments laid out here.
 */
public final class GameEngine extends Canvas implements Runnable, CommandListener {
    public SoundBase worker;
    public boolean paused;
    private TheMidlet midlet;
    Thread thread;
    Command exitCommand;
    private static Random random = new Random();
    SaveData saveData;
    int track;

    static final int TITLE = 0;
    static final int RACE = 1;
    static final int RESULT = 2;
    /**
     * Length of a step along the centre line; a segment is two steps, and as many Tracks as
     * segments cover the 128 units ahead that drawSprites draws, plus the car's own.
     */
    static final float STEP = 4.0F;
    static final int VIEW = 17;
    static final float MAX_SPEED = 3.0F;
    int screen;
    Track[] tracks;
    Segment[] segments;
    /**
     * The car's segment, the distance it has come into it, and its offset to the left of the
     * centre line.
     */
    int segment;
    float along;
    float lateral;
    CarState car = new CarState();
    int held;
    int clock;
    int place;
    private Mesh carMesh;
    private Graphics3D g3d;
    private Camera camera;
    private Transform projection = new Transform();
    private Transform view = new Transform();
    private Transform placed = new Transform();
    private Transform turn = new Transform();
    private Vector4 step = new Vector4();
    private Vector4 side = new Vector4();
    private static final Vector4 UP_AXIS = new Vector4(1.0F, 0.0F);

    public GameEngine(TheMidlet midlet) {
        this.midlet = midlet;
        try {
            worker = new MidiSounds();
        } catch (Throwable t) {
            // no MIDI here: the game goes on silent
            worker = new SoundBase();
        }
        worker.loadSounds();
    }

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    static int nextRandom() {
        return random.nextInt() >>> 1;
    }

    /**
     * Runs the game loop on a thread of its own until paused is set; a loop still running goes on.
     */
    public final synchronized void start() {
        paused = false;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run() {
        while (true) {
            synchronized (this) {
                if (paused) {
                    thread = null;
                    return;
                }
            }
            // waits for the startup sequence to clear running
            if (!midlet.running) {
                if (saveData == null)
                    init();
                tick();
                repaint();
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {}
        }
    }

    private void init() {
        worker.enabled = StringTable.soundOn;
        saveData = new SaveData(StringTable.recordHolder);
        exitCommand = new Command(StringTable.exit, Command.EXIT, 1);
        addCommand(exitCommand);
        setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(this);
        Track.setViewport(getWidth(), getHeight());
        Track.setup(new Texture2D(new Image2D(Image2D.RGB, loadImage("/track.png"))),
                new Sprite[] {new Sprite("/tree.png", "/tree.dat"), new Sprite("/sign.png", "/sign.dat")});
        tracks = new Track[VIEW];
        for (int i = 0; i < VIEW; i++)
            tracks[i] = new Track();
        carMesh = new Mesh();
        carMesh.loadModel("/car.mdl");
        carMesh.setTexture(new Texture2D(new Image2D(Image2D.RGB, loadImage("/car.png"))));
        g3d = Graphics3D.getInstance();
        camera = new Camera();
        camera.setPerspective(60.0F, (float) getWidth() / getHeight(), 1.0F, 256.0F);
        camera.getProjection(projection);
        showTitle();
    }

    private void showTitle() {
        screen = TITLE;
        worker.setTrack(3);
    }

    /**
     * Lays out the track's segments from a Random seeded with its number, sized so that a clean
     * race at full speed lands near the fastest default record. Each segment starts at the last
     * cross-section of the one before, its step vector turned as Track turns it.
     */
    static Segment[] layOut(int number) {
        Random random = new Random(number);
        Segment[] list = new Segment[(int) (SaveData.getLapTime(number, 0) * MAX_SPEED / (2 * STEP))];
        Transform rotation = new Transform();
        Vector4 point = new Vector4();
        Vector4 direction = new Vector4(0.0F, -STEP);
        short leftType = 0;
        short rightType = 0;
        float heading = 0.0F;
        for (int i = 0; i < list.length; i++) {
            if (i % 8 == 4) {
                leftType = (short) random.nextInt(14);
                rightType = (short) random.nextInt(14);
                heading = (random.nextInt(5) - 2) * 0.5F;
            }
            Segment s = new Segment();
            s.start.copyFrom(point);
            s.step.copyFrom(direction);
            s.heading = heading;
            s.leftType = leftType;
            s.rightType = rightType;
            s.spriteLeftIndex = (short) (random.nextInt(3) - 1);
            s.spriteLeftRow = (short) random.nextInt(4);
            s.spriteRightIndex = (short) (random.nextInt(3) - 1);
            s.spriteRightRow = (short) random.nextInt(4);
            if (i == 0 || i == list.length - 1)
                s.flag = 1;
            list[i] = s;
            rotation.setIdentity();
            rotation.postRotate(heading, 0.0F, 1.0F, 0.0F);
            for (int row = 0; row < 2; row++) {
                point.add(point, direction);
                for (int k = 0; k < Track.stepCount / 2; k++)
                    rotation.transform(direction.components);
            }
        }
        return list;
    }

    private void startRace() {
        segments = layOut(track);
        for (int i = 0; i < VIEW; i++)
            tracks[i].currentSegment = -1;
        segment = 0;
        along = 0.0F;
        lateral = 0.0F;
        car.speed = 0.0F;
        clock = 0;
        placeCar();
        updateTracks();
        screen = RACE;
    }

    /**
     * Puts the car on its segment's centre line, turned as Track turns the step of its second row,
     * then lateral units to its left.
     */
    private void placeCar() {
        Segment s = segments[segment];
        car.position.copyFrom(s.start);
        step.copyFrom(s.step);
        float rest = along;
        if (rest > STEP) {
            car.position.add(car.position, step);
            turn.setIdentity();
            turn.postRotate(s.heading * (Track.stepCount / 2), 0.0F, 1.0F, 0.0F);
            turn.transform(step.components);
            rest -= STEP;
        }
        car.forward.copyFrom(step);
        car.forward.normalize();
        side.cross(UP_AXIS, car.forward);
        for (int i = 0; i < 3; i++) {
            car.position.components[i] += car.forward.components[i] * rest + side.components[i] * lateral;
            car.velocity.components[i] = car.forward.components[i] * car.speed;
        }
    }

    private void updateTracks() {
        for (int n = segment; n < segment + VIEW && n < segments.length; n++)
            tracks[n % VIEW].updateSegment(n, segments[n], n > 0 ? segments[n - 1] : null,
                    n + 1 < segments.length ? segments[n + 1] : null);
    }

    /**
     * True when the car is outside one of the edge pieces beside it; Track runs the left pieces
     * forward and the right ones back, so the road lies to the same side of both.
     */
    private boolean offRoad(Track t) {
        for (int i = 0; i < t.edgeCount; i++) {
            float dx = t.edgeTo[i].components[0] - t.edgeFrom[i].components[0];
            float dz = t.edgeTo[i].components[2] - t.edgeFrom[i].components[2];
            float px = car.position.components[0] - t.edgeFrom[i].components[0];
            float pz = car.position.components[2] - t.edgeFrom[i].components[2];
            float ahead = dx * px + dz * pz;
            if (ahead >= 0 && ahead <= dx * dx + dz * dz && dx * pz - dz * px < 0)
                return true;
        }
        return false;
    }

    private boolean isHeld(int action) {
        return (held & (1 << action)) != 0;
    }

    /**
     * One step of the race, every 100 ms: the clock counts tenths of a second. The loop ticks
     * while keys and paint run on the host's thread, so the three hold the engine's lock.
     */
    synchronized void tick() {
        if (screen != RACE)
            return;
        clock++;
        car.throttle = isHeld(UP) ? 1.0F : 0.0F;
        if (isHeld(UP))
            car.speed = Math.min(MAX_SPEED, car.speed + 0.2F);
        else
            car.speed = Math.max(0.0F, car.speed - (isHeld(DOWN) ? 0.5F : 0.05F));
        car.steer = (isHeld(LEFT) ? 1.0F : 0.0F) - (isHeld(RIGHT) ? 1.0F : 0.0F);
        if (car.speed > 0)
            lateral += car.steer;
        along += car.speed;
        while (along >= 2 * STEP) {
            along -= 2 * STEP;
            segment++;
        }
        if (segment >= segments.length) {
            finish();
            return;
        }
        placeCar();
        updateTracks();
        if (offRoad(tracks[segment % VIEW])) {
            worker.setTrack(5);
            car.speed = 0.0F;
            lateral = 0.0F;
            placeCar();
        }
    }

    private void finish() {
        worker.setTrack(4);
        place = enterRecord(clock);
        saveData.save();
        screen = RESULT;
    }

    /**
     * Enters a time that beats the track's fifth record at its place, moving the slower ones
     * down; returns the place, or 5 when the time is too slow.
     */
    int enterRecord(int time) {
        int at = 5;
        while (at > 0 && time < saveData.times[at - 1][track])
            at--;
        if (at < 5) {
            for (int s = 4; s > at; s--) {
                saveData.names[s][track] = saveData.names[s - 1][track];
                saveData.times[s][track] = saveData.times[s - 1][track];
            }
            saveData.names[at][track] = saveData.playerName;
            saveData.times[at][track] = time;
        }
        return at;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            paused = true;
            midlet.quit();
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        held |= 1 << action;
        if (screen == TITLE && (action == LEFT || action == RIGHT)) {
            track = (track + (action == LEFT ? 11 : 1)) % 12;
            worker.setTrack(1);
        } else if (screen == TITLE && action == FIRE) {
            worker.setTrack(2);
            startRace();
        } else if (screen == RESULT && action == FIRE) {
            showTitle();
        }
        repaint();
    }

    protected void keyReleased(int keyCode) {
        held &= ~(1 << getGameAction(keyCode));
    }

    static String formatTime(int tenths) {
        return tenths / 10 + "." + tenths % 10;
    }

    /**
     * Sets t to the axes of a body facing along the car's forward, at (x, y, z): the car's own,
     * and the camera's behind it.
     */
    private void face(Transform t, float x, float y, float z) {
        float fx = car.forward.components[0];
        float fz = car.forward.components[2];
        t.set(new float[] {-fz, 0, -fx, x, 0, 1, 0, y, fx, 0, -fz, z, 0, 0, 0, 1});
    }

    private void paintRace(Graphics g, int w) {
        float fx = car.forward.components[0];
        float fz = car.forward.components[2];
        float px = car.position.components[0] - fx * 10.0F;
        float py = car.position.components[1] + 4.0F;
        float pz = car.position.components[2] - fz * 10.0F;
        g.setColor(0x80C0FF);
        g.fillRect(0, 0, w, getHeight());
        g3d.bindTarget(g);
        face(placed, px, py, pz);
        g3d.setCamera(camera, placed);
        for (int n = segment; n < segment + VIEW && n < segments.length; n++)
            tracks[n % VIEW].render(g3d, null);
        face(placed, car.position.components[0], car.position.components[1], car.position.components[2]);
        carMesh.render(g3d, placed);
        g3d.releaseTarget();
        // the inverse of the camera's transform: world to eye space
        view.set(new float[] {-fz, 0, fx, fz * px - fx * pz, 0, 1, 0, -py, -fx, 0, -fz, fx * px + fz * pz, 0, 0, 0, 1});
        for (int n = Math.min(segment + VIEW, segments.length) - 1; n >= segment; n--)
            tracks[n % VIEW].drawSprites(g, projection, view);
        g.setColor(0);
        g.drawString(StringTable.time + " " + formatTime(clock), 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(StringTable.speed + " " + (int) (car.speed * 36) + " " + StringTable.speedUnit, w - 2, 2,
                Graphics.TOP | Graphics.RIGHT);
    }

    protected synchronized void paint(Graphics g) {
        int w = getWidth();
        int line = Font.getDefaultFont().getHeight();
        if (screen == RACE) {
            paintRace(g, w);
            return;
        }
        g.setColor(0x204080);
        g.fillRect(0, 0, w, getHeight());
        if (saveData == null)
            return;
        g.setColor(0xFFFFFF);
        if (screen == RESULT) {
            g.drawString(StringTable.finish, w / 2, 2 + line, Graphics.TOP | Graphics.HCENTER);
            g.drawString(StringTable.time + " " + formatTime(clock), w / 2, 2 + line * 3, Graphics.TOP | Graphics.HCENTER);
            g.drawString(place < 5 ? StringTable.place + " " + (place + 1) : StringTable.noRecord, w / 2, 2 + line * 4,
                    Graphics.TOP | Graphics.HCENTER);
            return;
        }
        g.drawString(StringTable.version, w / 2, 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("< " + StringTable.trackNames[track] + " >", w / 2, 2 + line * 2, Graphics.TOP | Graphics.HCENTER);
        for (int s = 0; s < 5; s++) {
            int y = 2 + line * (4 + s);
            g.drawString((s + 1) + ". " + saveData.names[s][track], 4, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(formatTime(saveData.times[s][track]), w - 4, y, Graphics.TOP | Graphics.RIGHT);
        }
    }
}

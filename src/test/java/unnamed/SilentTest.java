/*
 * Boots a fresh copy of the host and game through a loader that hides JSR-135's Player, and checks
 * that the engine still starts, with a plain SoundBase worker and loaded records.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;
import java.util.Vector;

import org.junit.Test;

public class SilentTest {
    /**
     * Loads the host and the game afresh, on a phone without JSR-135's Player.
     */
    static class WithoutProbe extends URLClassLoader {
        WithoutProbe(URL[] urls) {
            // With the platform loader as parent, every class-path class is defined again here, so
            // the game's copy sees no Player.
            super(urls, ClassLoader.getSystemClassLoader().getParent());
        }

        protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (name.equals("javax.microedition.media.Player"))
                throw new ClassNotFoundException(name);
            return super.loadClass(name, resolve);
        }
    }

    @Test
    public void whereTheMidiProbeFailsTheEngineGoesOnSilent() throws Exception {
        Vector urls = new Vector();
        StringTokenizer path = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        while (path.hasMoreTokens())
            urls.addElement(new File(path.nextToken()).toURI().toURL());
        URL[] all = new URL[urls.size()];
        urls.copyInto(all);
        Method boot = new WithoutProbe(all).loadClass(Host.class.getName()).getDeclaredMethod("boot");
        // Host is package-private and its copy sits in another runtime package, so reflection
        // needs setAccessible.
        boot.setAccessible(true);
        Object engine = boot.invoke(null);
        // Classes from the two loaders differ, so only their names are compared.
        assertEquals(SoundBase.class.getName(), engine.getClass().getField("worker").get(engine).getClass().getName());
        Field saveData = engine.getClass().getDeclaredField("saveData");
        saveData.setAccessible(true);
        assertNotNull(saveData.get(engine));
    }
}

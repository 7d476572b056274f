package telvelia.ivewer.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import standin.DeviceServer;

/** Starts the device stand-in on a free port with a copy of its camera data, and waits for the app. */
public final class DeviceStandin {
    static final String USER = "admin", PASSWORD = "pass1";

    static DeviceServer start() throws Exception {
        File camera = File.createTempFile("device-camera", ".txt");
        camera.deleteOnExit();
        Files.copy(Paths.get(DeviceServer.DIR + "device-camera.txt"), camera.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return DeviceServer.start(0, USER, PASSWORD, camera.getPath());
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Android's SAX parsers report local names by default; the JVM's default factory does only when
     * namespace aware. Named in META-INF/services, so the app's SAXParserFactory.newInstance() finds it.
     */
    public static class AndroidSaxFactory extends SAXParserFactory {
        private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

        public AndroidSaxFactory() {
            factory.setNamespaceAware(true);
        }

        @Override
        public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
            return factory.newSAXParser();
        }

        @Override
        public void setFeature(String name, boolean value) throws ParserConfigurationException, org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException {
            factory.setFeature(name, value);
        }

        @Override
        public boolean getFeature(String name) throws ParserConfigurationException, org.xml.sax.SAXNotRecognizedException, org.xml.sax.SAXNotSupportedException {
            return factory.getFeature(name);
        }
    }
}

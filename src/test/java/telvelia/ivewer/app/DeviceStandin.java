package telvelia.ivewer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvelia.app.AppConstants;
import com.telvelia.app.LayoutInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.RuntimeEnvironment;
import org.xml.sax.SAXException;

import standin.DeviceServer;

/** Starts the device stand-in on a free port with a copy of its camera data, and waits for the app. */
public final class DeviceStandin {
    public static final String USER = "admin", PASSWORD = "pass1";

    public static DeviceServer start() throws Exception {
        return start("device-camera.txt", USER, PASSWORD);
    }

    /** The same with another camera data file of stubs/standin/ and other credentials (null: none asked). */
    public static DeviceServer start(String data, String user, String password) throws Exception {
        File camera = File.createTempFile("device-camera", ".txt");
        camera.deleteOnExit();
        Files.copy(Paths.get(DeviceServer.DIR + data), camera.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return DeviceServer.start(0, user, password, camera.getPath());
    }

    /** Adds the stand-in's NVR server (or the device behind a P2P UID) as the app does; returns it once read. */
    static DeviceInfo addServer(DeviceServer d, String p2pUid) throws InterruptedException {
        DeviceInfo server = new DeviceInfo();
        server.UID = p2pUid != null ? p2pUid : "127.0.0.1:" + d.getPort();
        server.IP = "127.0.0.1";
        server.Port = d.getPort();
        server.UserName = USER;
        server.UserPassword = PASSWORD;
        server.Type = AppConstants.typeServer;
        if (p2pUid != null)
            server.sProtocol = new String[] {"tutk"};
        int[] result = {-1};
        new AddServerTask(server, 10000, (code, info, stations) -> result[0] = code, 1, false, null).execute();
        waitFor(() -> result[0] != -1);
        assertEquals(200, result[0]);
        return server;
    }

    /** The saved layout of a server's camera. */
    static LayoutInfo camera(DeviceInfo server, String name) {
        for (LayoutInfo l : CameraListManager.loadLayoutList(RuntimeEnvironment.getApplication(), server.UID).getList())
            if (l != null && l.RtspName[2].equals(name))
                return l;
        return null;
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time (the app may move Robolectric's clock). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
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

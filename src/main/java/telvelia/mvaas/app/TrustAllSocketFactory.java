/*
 * Supplies SSL sockets to the Apache HttpClient connection layer from one shared factory whose TLS
 * context is built lazily on first use. connectSocket takes a socket from createSocket unless one
 * is passed in, binds it to a local address if one is requested, then connects and applies the
 * timeouts read from HttpParams. Server certificate checks in the context are delegated to the
 * first X509 trust manager of the platform's default TrustManagerFactory.
 */
package telvelia.mvaas.app;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class TrustAllSocketFactory implements SocketFactory, LayeredSocketFactory {
	
	/**
	 * The single shared instance; the private constructor means callers obtain it through
	 * getInstance.
	 */
	private final static TrustAllSocketFactory instance = new TrustAllSocketFactory();
	/**
	 * Null until the first socket is requested, then reused for every later socket.
	 */
	private SSLContext sslContext = null;
	
	private TrustAllSocketFactory() {}
	
	private static SSLContext createTrustAllContext() throws IOException {
    	try {
        	SSLContext sslContext = SSLContext.getInstance("TLS");
        	// Null key managers and a null SecureRandom make the context use the provider defaults
        	// for those.
        	sslContext.init( null, new TrustManager[] { new TrustAllManager() }, null );
        	return sslContext;
    	} catch(Exception e) {
    		// Any setup failure is rethrown as an IOException that carries only the message, so
    		// callers handle it like any other connection error.
    		throw new IOException(e.getMessage());
    	}
    }
	
	/**
	 * Synchronized so that concurrent first calls create a single context.
	 */
	private synchronized SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			sslContext = createTrustAllContext();
		}
		
		return sslContext;
	}
	
	public static TrustAllSocketFactory getInstance() {
		return instance;
	}
	
	@Override
	public Socket connectSocket( Socket socket, 
                                 String host, 
                                 int port,
                                 InetAddress localAddress, 
                                 int localPort, 
                                 HttpParams params ) throws IOException, UnknownHostException, ConnectTimeoutException {
		int connectionTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A socket passed in must already be an SSLSocket, otherwise the cast throws
		// ClassCastException.
		SSLSocket sslSocket = (SSLSocket) ((socket != null) ? socket : createSocket());
		
		if ((localAddress != null) || (localPort > 0)) {
			// A negative local port becomes 0, which lets the system choose a free port.
			int port2 = (localPort < 0) ? 0 : localPort;
			InetSocketAddress isa = new InetSocketAddress(localAddress, port2);
			sslSocket.bind(isa);
		}
		
		// The connect timeout and the read timeout come from params; a value of 0 means no
		// timeout.
		sslSocket.connect(remoteAddress, connectionTimeout);
		sslSocket.setSoTimeout(soTimeout);
		
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		return getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public boolean equals(final Object obj) {
        // Every instance of this class compares equal, which matches the class-based hashCode
        // below.
        return ((obj != null) && obj.getClass().equals(TrustAllSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return TrustAllSocketFactory.class.hashCode();
    }

	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		return true;
	}
	
	private static final class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted( X509Certificate[] chain, String authType ) throws CertificateException {
            return ;
        }

        @Override
        public void checkServerTrusted( X509Certificate[] chain, String authType ) throws CertificateException {
        	try {
        		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        		// A null KeyStore makes the factory load the platform's default trusted
        		// certificates.
        		tmf.init((KeyStore) null);
        		for (TrustManager tm : tmf.getTrustManagers()) {
        			if (tm instanceof X509TrustManager) {
        				((X509TrustManager) tm).checkServerTrusted(chain, authType);
        				return ;
        			}
        		}
        	} catch (NoSuchAlgorithmException e) {
        		throw new CertificateException(e);
        	} catch (KeyStoreException e) {
        		throw new CertificateException(e);
        	}
        	// Reached only when the default factory offers no X509 trust manager.
        	throw new CertificateException("No default trust manager available");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array is returned, so no issuers are advertised.
            return new X509Certificate[0];
        }
    }
}

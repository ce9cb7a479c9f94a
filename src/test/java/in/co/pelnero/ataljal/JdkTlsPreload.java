package in.co.pelnero.ataljal;

import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Volley reaches the servers through the JDK's HttpsURLConnection. The JDK's TLS classes set up
 * their curve tables once, on first use; under Robolectric, Conscrypt is then the first security
 * provider and refuses the JDK's binary curves, so that first use fails. Surefire runs this
 * listener before any test, so the tables are built with the JDK's own providers.
 */
public class JdkTlsPreload extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        SSLContext.getDefault().getSocketFactory().createSocket().close();
    }
}

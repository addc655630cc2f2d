package com.rentera.client.module.sys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.web.UrlInterceptor;
import com.rentera.client.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * WebViewClient that handles SSL errors related to the Symantec Class 3 Secure Server CA G4
 * certificate.
 */
public class ChimeWebViewClient extends WebViewClient {

    private static final String TAG = "ChimeWebViewClient";

    private static final String CHROME_PACKAGE_NAME = "com.android.chrome";
    private static final String SYSTEM_WEBVIEW_PACKAGE_NAME = "com.google.android.webview";

    private Container container;
    private UrlInterceptor interceptor;

    public ChimeWebViewClient(Container container, UrlInterceptor interceptor) {
        this.container = container;
        this.interceptor = interceptor;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        container.showProgressIndicator(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        container.showProgressIndicator(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // true stops the WebView from loading the URL itself. The interceptor decides, using the
        // container, what happens instead.
        return interceptor.overrideUrlIfNeeded(view, url, container);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        final String errorMessage =
                String.format("Encountered error with\n" +
                        "  view: %s\n" +
                        "  errorCode: %d\n" +
                        "  description: %s\n" +
                        "  failingUrl: %s",
                        view, errorCode, description, failingUrl);
        XLog.e(TAG, "WebView Error" + errorMessage);

        final boolean isNetworkConnected = isNetworkConnected();

        // With a connection the failure is blamed on the service; without one the user is told
        // there is no connection.
        int errorMessageId = isNetworkConnected ? R.string.error_network_fail_access_amazon_message :
                R.string.error_network_no_connection_message;

        container.showRecoverableError(container.getString(errorMessageId));
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                   final SslError error) {

        // The handler must get exactly one of proceed() or cancel(). Cancel runs before the error
        // UI so the load does not stay pending.
        if(shouldIgnoreSslError(error, view)) {
            // Only an ignored error reaches here. In that case getCertificate() was already
            // non-null, because the validator rejects null.
            final String message = String.format("Resolved SSL error with\n" +
                            "  view: %s\n" +
                            "  handler: %s\n" +
                            "  error: [%d]%s : {%s -> %s}\n",
                    view,
                    handler,
                    error.getPrimaryError(),
                    error.getUrl(),
                    error.getCertificate().getIssuedBy(),
                    error.getCertificate().getIssuedTo());

            XLog.e(TAG, "WebView Client SSL Error RESOLVED" + message);
            handler.proceed();
        } else {
            handler.cancel();
            showSslErrorMessage(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpError(final WebView view,
                                    final WebResourceRequest request,
                                    final WebResourceResponse errorResponse) {
        final String errorMessage =
                String.format("Encountered Http error with\n" +
                        "  view: %s\n" +
                        "  request: [%s]%s\n" +
                        "  errorResponse: [%d]%s\n",
                        view, request.getMethod(), request.getUrl(), errorResponse.getStatusCode(),
                        errorResponse.getReasonPhrase());

        XLog.e(TAG, "WebView Http error " + errorMessage);

        // Only main frame statuses of 500 and above show an error. 4xx responses and subresource
        // errors are logged but leave the page as is.
        if (request.isForMainFrame() && isHttpServerError(errorResponse)) {
            container.showRecoverableError(container.getString(R.string.error_network_fail_access_amazon_message));
        }
    }

    private boolean isNetworkConnected() {
        XConnectivityModule module = XConnectivityModule.getInstance(container.getContext());
        return module.getConnectivityInfo().isConnected();
    }

    private boolean isHttpServerError(WebResourceResponse responseCode) {
        return responseCode.getStatusCode() >= 500;
    }

    private boolean shouldIgnoreSslError(final SslError error, final WebView view) {
        // Errors whose set lacks SSL_INVALID are never ignored. An error that has SSL_INVALID is
        // still checked against the bundled issuer below.
        if(error.hasError(SslError.SSL_INVALID)) {
            try {
                // The bundled issuer is read from the raw resource again on every SSL error.
                final X509Certificate symantecCert =
                        SslCertificateValidator.getX509Certificate(view.getResources(),
                                R.raw.symantec_class3_secure_server_ca_g4);
                final String url = error.getUrl();
                // A malformed URL throws MalformedURLException, an IOException. It is caught below
                // and the error is not ignored.
                final URL parsedUrl = new URL(url);
                final String host = parsedUrl.getHost();

                // An IllegalArgumentException from the validator's null checks is not caught here
                // and leaves onReceivedSslError.
                if(new SslCertificateValidator().isValidCertificate(
                        host, error.getCertificate(), symantecCert)) {
                    return true;
                }

            } catch (IOException | CertificateException exception) {
                XLog.e(TAG, "Error attempting to load symantec certificate", exception);
            }
        }
        return false;
    }

    private void showSslErrorMessage(WebView view, SslErrorHandler handler, SslError error) {
        RuntimeException potentialError;
        String logFormatMessage;

        // Check if WebView is too old and Upgrade suggested
        final Intent upgradeWebViewIntent = getUpgradeWebViewIntent(view);

        // An intent exists only when a WebView package is enabled and something resolves the
        // market: URI. Otherwise the error is shown as unrecoverable.
        if (upgradeWebViewIntent != null) {
            container.showErrorWithUpgradeWebViewButton(container.getString(R.string.error_upgrade_webview_version), upgradeWebViewIntent);
            potentialError = new RuntimeException("WebView Client SSL Error UNRESOLVED, Upgrade suggested.");
            logFormatMessage = "Unresolved SSL error (upgrade suggested) with\n" +
                    "  view: %s\n" +
                    "  handler: %s\n" +
                    "  error: [%d]%s : {%s -> %s}\n";
        } else {
            container.showUnrecoverableError(container.getString(R.string.error_something_wrong_will_fix_message));
            potentialError = new RuntimeException("WebView Client SSL Error UNRESOLVED");
            logFormatMessage = "Unresolved SSL error with\n" +
                    "  view: %s\n" +
                    "  handler: %s\n" +
                    "  error: [%d]%s : {%s -> %s}\n";
        }
        final String message = String.format(logFormatMessage,
                view,
                handler,
                error.getPrimaryError(),
                error.getUrl(),
                error.getCertificate().getIssuedBy(),
                error.getCertificate().getIssuedTo());

        // The exception is never thrown. Its toString only prefixes the log line.
        XLog.e(TAG, potentialError + message);
    }

    /**
     * Validator that ensures that an SSL certificate for a host and the host's
     * trusted issuer are in the certificate trust path for the host's SSL certificate.
     */
    private static class SslCertificateValidator {
        private static final String TAG = "SslCertificateValidator";

        public boolean isValidCertificate(String expectedHostname,
                                          SslCertificate certificateToValidate,
                                          X509Certificate issuerCertificate) {
            try {
                if(expectedHostname == null)
                    throw new IllegalArgumentException("expectedHostname cannot be null");
                if(certificateToValidate == null)
                    throw new IllegalArgumentException("certificateToValidate cannot be null");
                if(issuerCertificate == null)
                    throw new IllegalArgumentException("issuerCertificate cannot be null");

                X509Certificate x509Certificate = getX509Certificate(certificateToValidate);
                if (!matchesHostname(x509Certificate, expectedHostname)) {
                    return false;
                }
                X509TrustManager trustManager = getX509TrustManager();

                X509TrustManagerExtensions x509TrustManagerExtensions =
                        new X509TrustManagerExtensions(trustManager);

                // The chain is the server leaf followed by the bundled issuer. A path can then be
                // built through that issuer even when the server did not send it.
                X509Certificate[] certificateChain = new X509Certificate[]{
                        x509Certificate, issuerCertificate};

                // The key exchange type is fixed to RSA for the trust check.
                String authenticationType = "RSA";
                // An untrusted chain throws CertificateException, which is caught below and
                // yields false.
                List<X509Certificate> trustedChain =
                        x509TrustManagerExtensions.checkServerTrusted(
                                certificateChain, authenticationType, expectedHostname);

                // Valid only if the trusted chain built for the hostname contains the expected
                // issuer certificate.
                return (trustedChain != null && trustedChain.contains(issuerCertificate));
            } catch (CertificateException | KeyStoreException | NoSuchAlgorithmException
                    | NoSuchFieldException | IllegalAccessException | IllegalStateException e) {
                XLog.e(TAG, "Error attempting to validate certificate", e);
            }

            return false;
        }

        private static boolean matchesHostname(X509Certificate certificate, String hostname)
                throws CertificateParsingException {
            Collection<List<?>> names = certificate.getSubjectAlternativeNames();
            if (names == null) {
                return false;
            }
            String host = hostname.toLowerCase(Locale.US);
            for (List<?> entry : names) {
                if (entry.size() < 2 || !Integer.valueOf(2).equals(entry.get(0))) {
                    continue;
                }
                String name = String.valueOf(entry.get(1)).toLowerCase(Locale.US);
                if (name.equals(host)) {
                    return true;
                }
                if (name.startsWith("*.") && host.endsWith(name.substring(1))
                        && host.indexOf('.') == host.length() - name.length() + 1) {
                    return true;
                }
            }
            return false;
        }

        public static X509Certificate getX509Certificate(Resources resources, int rawResourceId)
                throws CertificateException, IOException {
            if(resources == null)
                throw new IllegalArgumentException("resources cannot be null");

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            // The stream is closed in finally even if parsing throws.
            InputStream input = resources.openRawResource(rawResourceId);
            try {
                return (X509Certificate) certificateFactory.generateCertificate(input);
            } finally {
                input.close();
            }
        }

        private static X509TrustManager getX509TrustManager()
                throws NoSuchAlgorithmException, KeyStoreException {
            // A null KeyStore initialises the factory with the platform's default trust anchors.
            // Only the first returned manager is used, and it must be an X509TrustManager.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("PKIX");

            trustManagerFactory.init((KeyStore)null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            if(trustManagers != null && trustManagers.length > 0) {
                TrustManager trustManager = trustManagers[0];

                if(trustManager instanceof X509TrustManager) {
                    return (X509TrustManager)trustManager;
                }
            }

            throw new IllegalStateException("No X509 Trust Managers");
        }

        private static X509Certificate getX509Certificate(SslCertificate sslCertificate)
                throws NoSuchFieldException, IllegalAccessException {
            // The X509Certificate is read from SslCertificate's private field by reflection. If
            // the field is absent, NoSuchFieldException is caught by the caller and validation
            // returns false.
            Field field = sslCertificate.getClass().getDeclaredField("mX509Certificate");
            field.setAccessible(true);
            Object rawX509Certificate = field.get(sslCertificate);
            return (X509Certificate) rawX509Certificate;
        }
    }

    /**
     * Returns an intent for opening the Play Store on the current WebView package for the device
     * specifying that a newer version should be installed.
     *
     * @param webView the Web View to inspect
     * @return intent to open a Play Store to the current WebView app
     */
    private static Intent getUpgradeWebViewIntent(WebView webView) {
        PackageManager pm = webView.getContext().getPackageManager();
        String currentWebViewPackage = getWebViewPackageName(pm);

        // Only return an intent if there is a valid Play Store app for the
        // currently enabled webview package.
        if (currentWebViewPackage != null) {
            Intent upgradeIntent = new Intent(Intent.ACTION_VIEW);
            upgradeIntent.setData(Uri.parse("market://details?id=" + currentWebViewPackage));
            // A null result means no installed app handles the market: scheme.
            if (pm.resolveActivity(upgradeIntent, 0) != null) {
                // A Play Store app was found
                return upgradeIntent;
            }
        }

        // No upgrade path available.
        return null;
    }

    /**
     * Returns the Web View package that is currently being used on this device.
     *
     * @param pm the Package Manager that can be used to check if packages are enabled
     * @return the name of the Web View package that has been enabled, or null if no enabled
     * Web View package was found
     */
    private static String getWebViewPackageName(PackageManager pm) {
        // Before Nougat, Google System WebView is always used
        String webViewPackage = SYSTEM_WEBVIEW_PACKAGE_NAME;

        // After Nougat, other Web Views can be used instead. Confirm Chrome is installed first
        // before assuming it will be used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isAppEnabled(pm, CHROME_PACKAGE_NAME)) {
            // On N and later an enabled Chrome is picked even if the system WebView is also
            // enabled. This is chosen by package state, not by which provider is actually active.
            webViewPackage = CHROME_PACKAGE_NAME;
        }

        // Confirm that the default Web View package found is enabled.
        if (isAppEnabled(pm, webViewPackage)) {
            return webViewPackage;
        }

        // No Web View package is installed and enabled.
        return null;
    }

    /**
     * Returns true iff a package with the given packageName is installed and enabled on this
     * device.
     *
     * @param pm the Package Manager to use when checking the package name
     * @param packageName the package name to check
     * @return true iff the packageName matches an installed and enabled package
     */
    private static boolean isAppEnabled(PackageManager pm, String packageName) {
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            // An installed but disabled package returns false, the same as a missing one.
            return ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed, treated as not enabled.
        }
        return false;
    }

    public interface Container {
        Context getContext();
        void showRecoverableError(String message);
        void showUnrecoverableError(String message);
        void showProgressIndicator(boolean show);
        void showErrorWithUpgradeWebViewButton(String message, Intent upgradeIntent);
        void startActivity(Intent intent);

        String getString(int resourceId);
    }
}

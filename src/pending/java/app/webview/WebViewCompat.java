/*
 * Static helpers that link an Android WebView to the support-library boundary interfaces. Each
 * message-listener call first checks FeatureRegistry and throws its unsupported-operation error if
 * the feature is missing. It then wraps the view in a ProviderAdapter from the glue factory and
 * calls the adapter's provider. addMessageListener turns the origin rules into an array and wraps
 * the listener behind a delegating invocation handler. loadPackageInfo reads WebViewFactory's
 * loaded package through reflection.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import boundaryutil.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import webviewglue.FeatureRegistry;
import webviewglue.GlueCommunicator;
import webviewglue.MessageListenerAdapter;
import webviewglue.ProviderAdapter;

public final class WebViewCompat
{
  public static final int zero = 0;

  public interface OnPostMessageListener
  {
    void onPostMessage(WebView webview, PostedMessage message, Uri sourceOrigin, boolean isMainFrame, ReplyProxy replyProxy);
  }

  @SuppressLint("PrivateApi")
  public static PackageInfo loadPackageInfo()
      throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
  {
    // The static method is invoked with a null receiver; reflection failures surface as the
    // declared checked exceptions.
    return ((PackageInfo)(Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo")).invoke(null));
  }

  public static ProviderAdapter createWebViewWrapper(final WebView view)
  {
    // A new adapter is built on each call, so add and remove use separate wrappers around the same
    // view.
    WebViewProviderBoundaryInterface boundaryInterface = GlueCommunicator.FactoryHolder.factory.createWebView(view);
    ProviderAdapter ret = new ProviderAdapter();
    ret.provider = boundaryInterface;
    return ret;
  }
  public static void addMessageListener(WebView view, String jsObjectName, Set<String> allowedOriginRules, final OnPostMessageListener listener) {
    if(!FeatureRegistry.WEB_MESSAGE_LISTENER.isSupported())
      throw FeatureRegistry.unsupportedOperation();
    final ProviderAdapter wrapper = ((ProviderAdapter)WebViewCompat.createWebViewWrapper(view));
    String[] rules = new String[((Set)allowedOriginRules).size()];
    // An empty rule set yields an empty array.
    rules = ((String[])((Set)allowedOriginRules).toArray(rules));

    MessageListenerAdapter holder = new MessageListenerAdapter();
    holder.listener = listener;

    // The handler forwards boundary-side calls to the holder and so on to the caller's listener.
    ReflectionUtil.DelegatingInvocationHandler boundaryListener = new ReflectionUtil.DelegatingInvocationHandler(holder);
    wrapper.provider.addWebMessageListener(jsObjectName, rules, boundaryListener);

  }
  public static String getVariationsHeader2()
  {
    // Guarded by its own feature flag and served from the factory's statics rather than from a
    // per-view wrapper.
    if (!FeatureRegistry.GET_VARIATIONS_HEADER.isSupported())
    {
      throw FeatureRegistry.unsupportedOperation();
    }
    return GlueCommunicator.FactoryHolder.factory.getStatics().getVariationsHeader();
  }
  public static void removeMessageListener(WebView view, String jsObjectName)
  {
    if (!FeatureRegistry.WEB_MESSAGE_LISTENER.isSupported())
    {
      throw FeatureRegistry.unsupportedOperation();
    }
    final ProviderAdapter wrapper = ((ProviderAdapter)WebViewCompat.createWebViewWrapper(view));
    wrapper.provider.removeWebMessageListener(jsObjectName);
  }

  static
  {
    Uri.parse("*");
    Uri.parse("");
  }
}

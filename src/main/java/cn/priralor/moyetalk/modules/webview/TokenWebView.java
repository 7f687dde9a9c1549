/*
 * Declares an empty class with no fields or methods.
 */
package cn.priralor.moyetalk.modules.webview;

public class TokenWebView {
}

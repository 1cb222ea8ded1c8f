/*
 * Implemented by screens such as PersonCenterMyDataActivity to receive reply text.
 */
package utils;

/**
 * Receives the body of an HTTP reply on the UI thread; an empty string means the request failed.
 */
public interface HttpRequestCallBack
{
	public void CallBackGettedContent(String content);
}

/*
 * Connects the HTTP service to the app's event bus. Listeners register under the YyHttpService
 * class key, and results or progress are posted with an integer event type so that receivers can
 * tell downloads, strings and content apart.
 */
package com.melvirex.duowan.mobile.httpservice;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.service.EventNotifyCenter;

public class HttpEventNotifier
{
    public interface HttpEventType
    {
        public static final int FILE = 1;
        public static final int STRING = 2;
        public static final int CONTENT = 3;
        public static final int PROGRESS = 4;
    }

    public HttpEventNotifier()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    public static void add(Object lh)
    {
        // Every listener registers under the same YyHttpService key, so each one gets all four
        // event types and must filter on the type itself.
        EventNotifyCenter.register(YyHttpService.class, lh);
    }
    
    public static void remove(Object lh)
    {
        EventNotifyCenter.remove(lh);
    }
    
    public static void notifyProgress(HttpProgress progress)
    {
        EventNotifyCenter.post(YyHttpService.class, HttpEventType.PROGRESS, progress.copy());
    }
    
    public static void notifyResult(HttpResultBase result)
    {
        // Matching uses the exact runtime class, so a subclass of any of these three result types,
        // or any other HttpResultBase, posts nothing.
        if (result.getClass().equals(YyHttpRequestWrapper.HttpFileResult.class)) {
            EventNotifyCenter.post(YyHttpService.class, HttpEventType.FILE, result);
        } else if (result.getClass().equals(YyHttpRequestWrapper.HttpStringResult.class)) {
            EventNotifyCenter.post(YyHttpService.class, HttpEventType.STRING, result);
        } else if (result.getClass().equals(YyHttpRequestWrapper.HttpContentResult.class)) {
            EventNotifyCenter.post(YyHttpService.class, HttpEventType.CONTENT, result);
        }
    }
}

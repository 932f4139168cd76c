/*
 * Backs the mapbar JavaScript object that BaseWebView installs, giving page scripts helper objects
 * for app actions, per-site file storage and network status. Navigation and storage go through the
 * BaseWebView given to the two-argument constructor. With the context-only constructor those calls
 * do nothing or return null. Stored values are files under webLocalStorage in the app's files
 * directory, named from the current page host and the key. Open data for a new page passes through
 * one PageManager shared by all instances.
 */
package zyj.xmc.com.foundation.webView.base;

import android.app.Application;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import zyj.xmc.com.foundation.webView.util.Utils;

public class BasicJavaScript {

    private String mWebUrl;
    /**
     * Static, so open data set through one bridge is visible to every other bridge in the process.
     */
    private static PageManager mPageManager;
    private Context mContext;
    private BaseWebView mBaseWebView;

    public BasicJavaScript(Context context) {
        mContext = context;
    }

    public BasicJavaScript(BaseWebView featureWebView , Context context) {
        mBaseWebView = featureWebView;
        mContext = context;
    }

    private String mTitle, mContent, mIconUrl;
    private Application app;

    @JavascriptInterface
    public Context getContext() {
        return mContext;
    }

    @JavascriptInterface
    public MapbarApp getApp() {
        return new MapbarApp();
    }

    @JavascriptInterface
    public DeviceInfo getDevice() {
        return new DeviceInfo();
    }
    

    public class MapbarApp {
        @JavascriptInterface
        public String getVersionCode() {
            return String.valueOf(Utils.getVersion(mContext));
        }

        @JavascriptInterface
        public void openWebPage(String url, String title, String data) {
            if(Utils.isNetLinked(mContext)){
                startUrlForNewView(url,title);
            }else{
                Toast.makeText(mContext, "对不起，请检查网络连接", Toast.LENGTH_LONG).show();
            }
            // The data is stored even when no page was opened because the network was down.
            if(mPageManager == null){
                mPageManager = new PageManager();
            }
            mPageManager.setOpenData(data);
        }
        
        @JavascriptInterface
        public PageManager getPageManager() {
            // Before any openWebPage call this returns a fresh, unshared manager whose open data
            // is null.
            return mPageManager == null? new PageManager():mPageManager;
        }
        
        @JavascriptInterface
        public void setLocalStorage(String key, String data){
            if(mBaseWebView != null){
                try {
                    URL url = new URL(mBaseWebView.getUrl());
                    String host = url.getHost();
                    File file = getLocalStorageFile(host+"_"+key);
                    if(file != null){
                        Utils.toFile(data, file);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        
        @JavascriptInterface
        public String getLocalStorage(String key){
            if(mBaseWebView != null){
                try {
                    URL url = new URL(mBaseWebView.getUrl());
                    String host = url.getHost();
                    File file = getLocalStorageFile(host+"_"+key);
                    // Null here means the name resolved outside the storage directory.
                    if(file == null){
                        return null;
                    }
                    return Utils.toString(file);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        
        @JavascriptInterface
        public void removeLocalStorage(String key){
            if(mBaseWebView != null){
                try {
                    URL url = new URL(mBaseWebView.getUrl());
                    String host = url.getHost();
                    File file = getLocalStorageFile(host+"_"+key);
                    if(file != null){
                        file.delete();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public class PageManager {
        private String pagedata;
        
        @JavascriptInterface
        public String getOpenData() {
            return pagedata;
        }
        
        private void setOpenData(String data){
            pagedata = data;
        }
    }
    
    public class DeviceInfo {
        @JavascriptInterface
        public Network getNetwork(){
            return new Network();
        }
    }

    public class Network{

        @JavascriptInterface
        public int getStatus(){
            // Maps the connection type to a number for scripts: unlinked -1, unknown 0, Wi-Fi 1,
            // 2G 2, 3G 3. Any other type keeps the initial -1.
            int status = -1;
            switch (Utils.getNetType(mContext)) {
            case UnLinked:
                status = -1;
                break;
            case Unknown:
                status = 0;
                break;
            case Wifi:
                status = 1;
                break;
            case MOBILE_2G:
                status = 2;
                break;
            case MOBILE_3G:
                status = 3;
                break;
            default:
                break;
            }
            return status;
        }
    }
    
    private File getLocalStorageDir() {
        File file = new File(mContext.getFilesDir(), "webLocalStorage");
        // Created on first use; the result of mkdirs is not checked.
        if(!file.isDirectory()){
            file.mkdirs();
        }
        return file;
    };

    private File getLocalStorageFile(String name) {
        File dir = getLocalStorageDir();
        File file = new File(dir, name);
        try {
            // A file is kept only if its canonical path stays inside the storage directory. The
            // trailing separator also rejects a sibling such as webLocalStorage2. For key /../../x
            // on host a, the name a_/../../x resolves above the directory and null is returned, as
            // it is on an IOException.
            String dirPath = dir.getCanonicalPath() + File.separator;
            if(file.getCanonicalPath().startsWith(dirPath)){
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @JavascriptInterface
    public void startUrlForNewView(String url,String title) {
        // Without a view this does nothing.
        if(mBaseWebView != null)
            mBaseWebView.startUrlForNewView(url,title);
    }

}

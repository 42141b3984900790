/*
 * Fetches a URL with an HTTP GET and saves the response body to a file path, reporting whether the
 * server answered successfully.
 */
package com.calleto.core.kit;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;

/**
 * 下载操作
 * 
 */
public class DownloadKit {
    
    private DownloadKit(){
    }
    
    public static boolean download(String url, String filepath) throws Exception{
        
        HttpRequest request = HttpRequest.get(url);
        File file = new File(filepath);
        // ok() holds only for status 200; any other status returns false without writing the file,
        // while request failures propagate as exceptions.
        if(request.ok()){
            request.receive(file);
            return true;
        }else{
            return false;
        }
        
    }
    
    /**
     * Demonstrates one download into the working directory, printing the exception message on
     * failure.
     */
    public static void main(String[] args) {
        String url = "http://203.0.113.10/attachment/teacher_apply_detail/1ac6b54f02cd4fbfa05de096236f706f.doc";
        String filepath = "1ac6b54f02cd4fbfa05de096236f706f.doc";
        try {
            download(url, filepath);
            System.out.println("download ok");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}

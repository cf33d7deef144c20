/*
 * Supplies the request host from AppConfig.getHostUrl, which reads the host_url string resource
 * and returns "" before the Application exists.
 */
package com.hjq.demo.http.model;

import com.hjq.demo.other.AppConfig;
import com.hjq.http.config.IRequestServer;

/**
 *    desc   : 服务器配置
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return AppConfig.getHostUrl();
    }
}

/*
 * Stand-in for the FTP server that the app's FTP settings (preferences ftpHost, ftpPort,
 * ftpUsername, ftpPassword) name: Apache FtpServer serving one folder, with one user who may
 * read and write there, on 127.0.0.1 at a free port. A run points the app at it through those
 * preferences, never through an address written in the code.
 */
package com.pellelio.servers;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public class FtpTestServer {
    private final FtpServer server;
    private final Listener listener;

    public FtpTestServer(File root, String user, String password) throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(0);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        listenerFactory.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        listener = listenerFactory.createListener();
        serverFactory.addListener("default", listener);

        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        BaseUser u = new BaseUser();
        u.setName(user);
        u.setPassword(password);
        u.setHomeDirectory(root.getAbsolutePath());
        u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        userManager.save(u);
        serverFactory.setUserManager(userManager);

        server = serverFactory.createServer();
        server.start();
    }

    public int getPort() {
        return listener.getPort();
    }

    public void stop() {
        server.stop();
    }
}

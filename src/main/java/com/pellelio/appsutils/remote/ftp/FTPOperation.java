/*
 * Connects to the FTP server set in the app's preferences, either to list the file names in the
 * current remote directory or to download one remote file into a local file. Both public methods
 * read host, port (default 21) and credentials, log in, switch to passive mode and binary type,
 * and end in a finally block that logs out and disconnects through close. Errors are printed and
 * returned as a null result, not thrown.
 */
package com.pellelio.appsutils.remote.ftp;

import android.content.Context;

import com.pellelio.appsutils.R;
import com.pellelio.mappadpro.PreferencesUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FTPOperation {

	public static ArrayList<String> getFileNames(Context c) {
		ArrayList<String> fileNamesArray = null;
		FTPClient client = new FTPClient();
		try {
			String host = PreferencesUtils.getString(c, R.string.ftpHost, "");
			String port = PreferencesUtils.getString(c, R.string.ftpPort, "21");
			String username = PreferencesUtils.getString(c, R.string.ftpUsername, "");
			String password = PreferencesUtils.getString(c, R.string.ftpPassword, "");
			// An empty host means FTP is not configured; the finally block still runs close, which
			// does nothing on a client that never connected.
			if (host.length() == 0) {
				return null;
			}
			// A non-numeric port makes parseInt throw, which the catch below turns into a null
			// result.
			client.connect(host, Integer.parseInt(port));
			client.login(username, password);
			// passive mode to communicate with servers behind firewalls.
			client.enterLocalPassiveMode();
			client.setFileType(FTP.BINARY_FILE_TYPE);
			FTPFile[] files = client.listFiles();
			// The list stays null when the listing is empty; directories are skipped, so it can
			// also come back empty but non-null.
			if (files.length > 0) {
				fileNamesArray = new ArrayList<String>();
				for (FTPFile f : files) {
					if (!f.isDirectory()) {
						fileNamesArray.add(f.getName());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(client);
		}
		return fileNamesArray;
	}

	public static File getFile(Context c, File localFile, String fileName) {
		FTPClient client = new FTPClient();
		OutputStream output;
		File result = null;
		try {
			String host = PreferencesUtils.getString(c, R.string.ftpHost, "");
			String port = PreferencesUtils.getString(c, R.string.ftpPort, "21");
			String username = PreferencesUtils.getString(c, R.string.ftpUsername, "");
			String password = PreferencesUtils.getString(c, R.string.ftpPassword, "");
			if (host.length() == 0) {
				return null;
			}
			client.connect(host, Integer.parseInt(port));
			client.login(username, password);
			client.enterLocalPassiveMode();
			client.setFileType(FTP.BINARY_FILE_TYPE);
			output = new BufferedOutputStream(new FileOutputStream(localFile));
			InputStream input = client.retrieveFileStream(fileName);
			byte[] data = new byte[4096];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			// The transfer is confirmed only after the stream has been read to the end, and result
			// stays null unless the server reports success.
			boolean done = client.completePendingCommand();
			output.close();
			input.close();
			if (done) {
				result = localFile;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(client);
		}
		return result;
	}

	/**
	 * Logs out and disconnects a client that is still connected.
	 */
	private static void close(FTPClient client) {
		try {
			if (client.isConnected()) {
				client.logout();
				client.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

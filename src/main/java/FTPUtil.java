/*
 * Wraps one JSch SFTP connection: init opens the session and sftp channel into instance fields,
 * the transfer and directory methods all work through that shared channel, and disconnect closes
 * it, so init must come first and disconnect last. The remote working directory changes as methods
 * cd, so relative names depend on the last call. download2 and upload3 report their result in the
 * caller's map under "return", "1" on success and "-1" on failure, while most other methods print
 * errors instead of throwing.
 */
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class FTPUtil {
	
	private Session session = null;
	private Channel channel = null;
	private ChannelSftp channelSftp = null;	
	
	private final Logger logger = Logger.getLogger(FTPUtil.class);
	
	/**
	 * Creates each component of path under the current remote directory and moves into it; if
	 * mkdir fails, usually because the folder exists, it just changes into it. Empty components
	 * are skipped, so "a//b/" acts like "a/b". The channel ends up inside the deepest folder.
	 */
	public String mkdir(String path) throws SftpException {
		String[] pathArray = path.split("/");
		String currentDirectory = channelSftp.pwd() + "/";
		String totPathArray = "";
		for (int i = 0; i < pathArray.length; i++) {
			if (pathArray[i].length() == 0)
				continue;
			totPathArray = totPathArray + pathArray[i] + "/";
			String currentPath = currentDirectory + totPathArray;
			try {
				channelSftp.mkdir(currentPath);
				channelSftp.cd(currentPath);
			} catch (Exception e) {
				channelSftp.cd(currentPath);
			}
		}
		return currentDirectory + "/" + totPathArray;
    }
 
    /**
     * Same walk as mkdir, but starting at the remote root, and each newly created folder is given
     * mode 0777.
     */
    public String mkdir2(String path) throws SftpException {
        String[] pathArray = path.split("/");
        String currentDirectory = "/";
        String totPathArray = "";
        for (int i = 0; i < pathArray.length; i++) {
            if (pathArray[i].length() == 0)
                continue;
            totPathArray = totPathArray + pathArray[i] + "/";
            String currentPath = currentDirectory + totPathArray;
            try {
                channelSftp.mkdir(currentPath);
                channelSftp.cd(currentPath);
                channelSftp.chmod(0777, currentPath);
            } catch (Exception e) {
                channelSftp.cd(currentPath);
            }
        }
        return currentDirectory + "/" + totPathArray;
    }
 
    /**
     * The sftp.host system property, when set, overrides the host argument. The server on port
     * 10040 must already be in the user's ~/.ssh/known_hosts, since strict host key checking
     * rejects unknown keys; a JSchException is only printed.
     */
    public void init(String host, String user, String password)
	{
		host = System.getProperty("sftp.host", host);
		System.out.println(host);
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.out.println("==> Connecting to " + host);
		int i=1;
		JSch jsch = new JSch();
		try{
			jsch.setKnownHosts(System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts");
			session = jsch.getSession(user, host, 10040);
			session.setPassword(password);
			Properties config = new Properties();
			config.put("StrictHostKeyChecking", "yes");
			session.setConfig(config);
			System.out.println("======== " +  i++ + ": " );
			session.connect();
			System.out.println("======== " +  i++ + ": " );
			channel = session.openChannel("sftp");
			
			channel.connect();					
		}catch(JSchException e){
			e.printStackTrace();
		}		
		
		channelSftp = (ChannelSftp) channel;
		System.out.println("==> Connected to " + host);
	}
	
	/**
	 * Uploads the file under its own name into dir; with isChmod, both dir and the uploaded file
	 * (resolved relative to dir after the cd) get mode 0777.
	 */
	public void upload(String dir, File file , boolean isChmod) throws SftpException, IOException
	{
		FileInputStream in = new FileInputStream(file);
		
		
		channelSftp.cd(dir);
		channelSftp.put(in, file.getName());
		
		in.close();
		
		if(isChmod){
			channelSftp.chmod(0777, dir);
			channelSftp.chmod(0777, file.getName());
		}
	}
	
	/**
	 * After the upload, old is made 0777 and renamed to neo; both names resolve relative to dir.
	 */
	public void upload(String dir, File file, String old, String neo) throws SftpException, IOException {		
		FileInputStream in = new FileInputStream(file);
		
		channelSftp.cd(dir);
		channelSftp.put(in, file.getName());
		
		in.close();
        
        channelSftp.chmod(0777, dir);
        channelSftp.chmod(0777, old);
        
        channelSftp.rename(old, neo);		
	}
	
	
	/**
	 * Uploads into dir under the local file name; any failure is printed and not thrown, so the
	 * caller can't tell success from failure.
	 */
	public void upload2(String dir, File file, String old, String neo) throws SftpException, IOException {
			
		System.out.println("==> Uploading: " + file.getPath());
		
		FileInputStream in = null;
		
		try{
			in = new FileInputStream(file);
		
			channelSftp.cd(dir);
			channelSftp.put(in, file.getName());		
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try {
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
   
		System.out.println("==> Uploaded: " + file.getPath());
	}
	
	/**
	 * Same upload, but writes "-1" to the map and returns on failure, or "1" after the stream is
	 * closed on success.
	 */
	public void upload3(String dir, File file, String old, String neo, Map<String, String> map) throws SftpException, IOException {
			
		System.out.println("==> Uploading: " + file.getPath());
		
		FileInputStream in = null;

		try{
			in = new FileInputStream(file);
			System.out.println("============= 1");
			System.out.println("============= dir : " + dir);
			channelSftp.cd(dir);
			System.out.println("============= 2");
			channelSftp.put(in, file.getName());
			System.out.println("============= 3");
		}catch(Exception e){
			e.printStackTrace();
			map.put("return", "-1");
			return;
		}finally{
			try {
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}  
		
		map.put("return", "1");
		System.out.println("==> Uploaded: " + file.getPath());
	}
	
		
	/**
	 * Copies the remote file dir/downloadFileName to the local path one byte at a time; a missing
	 * file or cd failure sets "-1" before any local file is created.
	 */
	public void download2(String dir, String downloadFileName, String path, Map<String, String> map)
	{
		InputStream in = null;
		
		try {
			channelSftp.cd(dir);
			in = channelSftp.get(downloadFileName);
				
		} catch (SftpException e) {
			e.printStackTrace();
			map.put("return", "-1");
			return;
		}
				
		FileOutputStream out = null;
		
		try{
			out = new FileOutputStream(new File(path));
			
			int i;
			
			while((i = in.read()) != -1) 
		    {
		    	out.write(i);
		    }
		}catch(IOException e){
			e.printStackTrace();
			map.put("return", "-1");
			return;
		}finally{
			try {
				if(out != null) out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				map.put("return", "-1");
			}
		}
		map.put("return", "1");
	}
	
	/**
	 * Removes a remote file; an absolute path avoids depending on the current directory, and
	 * errors are only printed.
	 */
	public void fileDelete(String fileName){
		try {
			channelSftp.rm(fileName);
		} catch (SftpException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the open remote stream, or null when cd or get fails; the caller reads and closes it
	 * while the channel is still connected.
	 */
	public InputStream download(String dir, String fileNm) {
		InputStream in = null;
	        
	    System.out.println(dir);
	    try {
			channelSftp.cd(dir);
			in = channelSftp.get(fileNm);
		} catch (SftpException se) {
			logger.debug("Exception : " +  se);
		}
		
        return in;
	}
	
    /**
     * Closes the sftp channel before the session it runs on.
     */
    public void disconnect(){
		channelSftp.quit();
		session.disconnect();
	}  
    
}

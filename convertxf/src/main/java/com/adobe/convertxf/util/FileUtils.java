package com.adobe.convertxf.util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * File helpers working on path strings. Most need an instance; only writeTempFile and readURL are
 * static.
 */
public final class FileUtils {

    public boolean fileExists(String filePath) throws IOException {
        return (new File(filePath)).exists();
    }
    
    /**
     * Strips the path and leaves just the name of the file
     */
    public String getFileName(String filePath) throws IOException {
    	// A backslash anywhere takes precedence, and the last slash is used only when there is no
    	// backslash, so "a\b/c.txt" gives "b/c.txt". With no separator the whole string is
    	// returned.
    	int i = filePath.lastIndexOf("\\");
    	if (i==-1)
    		i = filePath.lastIndexOf("/");
    	return filePath.substring(i+1,filePath.length());
    }
    
    public boolean folderExists(String folderPath) throws IOException {
        return (new File(folderPath)).isDirectory();
    }
      
    public String[] getFileList(String folderPath) throws IOException {
        String[] fileList = null;
        // Returns plain names of regular files, not paths, and skips subfolders. Counting first
        // sizes the array exactly.
        if (folderExists(folderPath)) {
            File[] xfList = new File(folderPath).listFiles();
            int count = 0;
            for (int iter=0; iter < xfList.length; iter++) {
                if (xfList[iter].isFile())
                    count++;
            }            
            fileList = new String[count];
            int index = 0;
            for (int iter=0; iter < xfList.length; iter++) {
            	if (xfList[iter].isFile()) {
	            	fileList[index] = xfList[iter].getName();
	                index++;
	          	}
            }
        }
        else 
            throw new IOException("Folder does not exist.");
        return fileList;
    }
    
    public String[] getFolderList(String parentFolderPath) throws IOException {
        String [] folderList = null;
        // Same two-pass scheme as getFileList, keeping only directories.
        if (folderExists(parentFolderPath)) {
            File[] xfList = new File(parentFolderPath).listFiles();
            int count = 0;
            for (int iter=0; iter < xfList.length; iter++) {
                if (xfList[iter].isDirectory())
                    count++;
            }            
            folderList = new String[count];
            int index = 0;
            for (int iter=0; iter < xfList.length; iter++) {
                if (xfList[iter].isDirectory()) {
	            	folderList[index] = xfList[iter].getName();
	                index++;
	          	}
            }
        }
        else 
            throw new IOException("Parent Folder does not exist.");
        return folderList;
	}
    
    public boolean hasSubFolders(String parentFolderPath) throws Exception {
        File[] folderList = null;
        if (folderExists(parentFolderPath))
            folderList = new File(parentFolderPath).listFiles();
        
        // Any entry counts, files as well as folders. A missing folder has none.
        if (folderList != null && folderList.length > 0)
            return true;
        else 
            return false;
    }
    
    /**
     * The file size in bytes of the file found at the path provided
     */
    public long getFileSize(String filePath) throws IOException {
    	if (fileExists(filePath))
        	return (new File(filePath)).length();
    	else
    		throw new IOException("File Does not Exist.");    		
    }
    
    public boolean deleteFile(String filePath) throws IOException {
        if (fileExists(filePath)) {
            // False both when the file is missing and when deletion fails.
            if ((new File(filePath)).delete())
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Writes the given byte array to the given path.
     *
     * @param filePath the path of the file to write the bytes to
     * @param bytes the byte array to write
     */
    public void writeFile(String filePath, byte[] bytes) 
            throws IOException {
        File file = new File(filePath);
        // Creates the file or truncates an existing one.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }        
    
    /**  
     * Writes the given string to the given file location.
     *
     * @param filePath the path of the file to write the string to.
     * @param stringToWrite the string to write to the file.
     */
    public void writeFile(String filePath, String stringToWrite) 
            throws IOException {
        File file = new File(filePath);
        FileOutputStream out = new FileOutputStream(file);
        synchronized(out) {
            try {
                // getBytes uses the platform default charset.
                out.write(stringToWrite.getBytes());
            } finally {
                out.close();
            }
        }
    }       
    
	/**
	 * Writes the bytes to a new ".pdf" file in the default temp directory and returns its path.
	 * The file is not deleted here.
	 */
	public static String writeTempFile(byte[] inBytes) throws IOException {
		FileUtils fileUtils = new FileUtils();
		Random generator = new Random();
        File tempFile = null;
        // get an eight digit random number for the file name prefix
        int rI = (generator.nextInt()) & Integer.MAX_VALUE;
        // Maps the value to 10000000..99999999, always eight digits: 5 gives 10000005, and
        // 89999999 gives 99999999. createTempFile still adds its own unique part to the name.
        rI = rI % 90000000 + 10000000;
        String val = Integer.toString(rI);
        tempFile=File.createTempFile(val,".pdf");
        fileUtils.writeFile(tempFile.getPath(), inBytes);
        return tempFile.getPath();		
	}
    
    /**
     * Decodes with the platform default charset. Returns null instead of throwing when reading
     * fails.
     */
    public String readFileAsString(String filePath) throws IOException {
        StringBuffer fileData = new StringBuffer();
        int  readChar;
		Reader reader = null;
        try {
        	FileInputStream fis = new FileInputStream(filePath);
        	InputStreamReader isr = new InputStreamReader(fis);
		    reader = new BufferedReader(isr);
	        while((readChar = reader.read()) > -1) {
	            fileData.append((char)readChar);
	        }
	        reader.close();        
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            if (reader != null)
                reader.close();
            return null;
        }        
        return fileData.toString();
    }
    
    /**
     * Reads in the given file and returns a byte array.
     * @param filePath the path of the file to read.
     * @return the file as a byte array.
     */
    public byte[] readFile(String filePath) throws IOException {
        File file = new File(filePath);
        FileInputStream in = new FileInputStream(file);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }        
    }
    
    public void copyFile(String sourceFilePath, String targetFilePath) 
            throws Exception {
        if (fileExists(sourceFilePath)) {
            // The whole source is held in memory, and the target is created or overwritten.
            writeFile(targetFilePath, readFile(sourceFilePath));
        }
        else
            throw new IOException("Unable to copy File.");            
    }
    
    
    /** Read a binary or text resource from a URL location.
     * @param aStreamURL a URL Location pointing to the resource.
     * @return array containing the bytes of the resource
     */

    public static byte[] readURL(URL aStreamURL)
            throws MalformedURLException, IOException {
        DataInputStream inStream;
        inStream = new DataInputStream(aStreamURL.openStream());
        int avail = 256;
        int iterations =0;
        byte [] outbuf = new byte[0];

        if (inStream == null) {
            return outbuf;
        }
        try {
            avail=inStream.available();
        } catch (Exception e) {
            System.out.println("caught "+e.getMessage());
            inStream.close();
            return outbuf;
        }
        // Each read uses at least 256 bytes of buffer.
        if (avail < 256)
            avail = 256;

        byte [] readbuff = new byte[avail];
        while (true) {
            iterations++;
            // Every third read the buffer grows eightfold while it is below 16000 bytes: 256, then
            // 2048, then 16384, after which it stays.
            if (iterations == 3) {
                iterations=0;
                if (avail < 16000) {
                    avail = avail * 8;
                    readbuff = new byte[avail];
                }
            }
            int len = 0;
            try {
                len = inStream.read(readbuff);
            } catch (Exception e) {
                System.out.println("****ERROR "+e.getMessage());
                inStream.close();
                throw e;
            }
            if (len < 0) {
                break;
            } else {
                // outbuf always holds exactly the bytes read so far, growing by len on each read.
                byte [] oldbuf = outbuf;
                outbuf = new byte[oldbuf.length+len];
                if (oldbuf.length > 0) {
                    System.arraycopy(oldbuf,0,outbuf,0,oldbuf.length);
                }
                System.arraycopy(readbuff,0,outbuf,oldbuf.length,len);
            }
        }
        inStream.close();
        return outbuf;
    }


}

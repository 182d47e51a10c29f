/*
 * Signals an attempt to create a folder that already exists.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.content.Context;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

/**
 * Exception caused by an attempt to create a folder that already exists
 *
 */
public class FolderAlreadyExistException extends Exception {
	
    private static final long serialVersionUID = 1L;
    
	/**
	 * Package-private state: the context, plus the existing folder node when one was given.
	 */
	Context context = null;
	FileNode existFileNode = null;
	
	/**
	 * The no-argument and context-only constructors leave existFileNode null.
	 */
	public FolderAlreadyExistException() {
		super();
	}

	public  FolderAlreadyExistException(Context $context){
		context = $context;
	}
	
	public  FolderAlreadyExistException(Context $context, FileNode $fileNode){
		context = $context;
		existFileNode = $fileNode;
	}
	
 
}

/*
 * Backs a ListView with a list of FileNode rows that the caller owns, each showing an icon, name,
 * size string and modified time. The list passed in is stored by reference, so the caller and this
 * adapter see the same nodes, and clear and getView write to it directly. In FILE_UPLOAD_MODE each
 * row shows a progress bar, and each bind gives its node a new UploadCallBack that moves that bar.
 * When an upload completes, the callback asks UploadQueueActivity to refresh its queue. In
 * FILE_LIST_MODE the bar is hidden and no callback is attached.
 */
package tw.net.pelrilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import tw.net.pelrilor.R;
import tw.net.pelrilor.UploadQueueActivity;
import tw.org.taltalix.cssi.cosa.lib.constant.UploadQueueActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UploadCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class FileAdapter extends BaseAdapter 
{
	private LayoutInflater inflater;
	/**
	 * The caller's own list, not a copy, so removals here change the caller's list, and nodes the
	 * caller adds appear on the next redraw.
	 */
	private ArrayList<FileNode> data = null;
	private ArrayList<FileNode> selectedDatas = null;
	private boolean editable = false;
	/**
	 * Chooses the row style in getView; a value that is neither constant leaves the progress bar's
	 * visibility as the recycled row had it.
	 */
	int mode = FILE_LIST_MODE;
	public static final int FILE_LIST_MODE = 0;
	public static final int FILE_UPLOAD_MODE = 1;
	
	public FileAdapter(Context context, ArrayList<FileNode> data, int mode) 
	{
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.selectedDatas = new ArrayList<FileNode>();
		this.mode = mode;
	}
	
	/**
	 * Walks from the end so that removing index i never shifts an element still to be visited.
	 * Only nodes whose status equals NOTHING_STATUS are dropped; for [A(NOTHING), B(other),
	 * C(NOTHING)] only B remains. It does not notify the list view, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	public void clear() {
		for(int i=data.size()-1; i>-1; i--) {
			FileNode node = data.get(i);
			if(node.getStatus() == FileNode.NOTHING_STATUS) {
				data.remove(i);
			}
		}
	}
	
	/**
	 * Linear search by uuid using equals; returns false for an empty list and stops at the first
	 * match.
	 */
	public boolean isItemExist(String uuid) {
		boolean result = false;
		for(int i=data.size()-1; i>-1; i--) {
			FileNode node = data.get(i);
			if(node.getUuid().equals(uuid)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public ArrayList<FileNode> getData() {
		return this.data;
	}
	
	@Override
	public int getCount() 
	{
		return data.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so an id is not stable once clear removes earlier rows.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Inflates only when no recycled row is offered; otherwise every field below overwrites
		// the old row's content.
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.file_list_panel, null);
		}

		// A position past the list's end returns the view untouched, still showing whatever it
		// last held.
		if(data.size() > position) {
			FileNode node = data.get(position);

			

			if (node != null) 
			{		
				int fileIcon = node.getIcon();
				String fileName = node.getName();
				// Only STATE_NOT_UPLOAD_YET changes the label, by prefixing an asterisk, so
				// "a.txt" shows as "*a.txt"; any other sync state keeps the plain name.
				switch(node.getSync()) {
				case FileNode.STATE_NOT_UPLOAD_YET:
					fileName = "*" + node.getName();
				}
				String fileSize = FileUtility.getSizeStr(node.getType(), node.getSize());
				String fileModified = node.getModified("yyyy-MM-dd HH:mm:ss");
				ImageView iconView = (ImageView) convertView.findViewById(R.id.file_icon_view);
				TextView fileNameTextView = (TextView) convertView.findViewById(R.id.file_name_text_view);
				TextView fileSizeTextView = (TextView) convertView.findViewById(R.id.file_size_text_view);
				TextView fileModifiedTextView = (TextView) convertView.findViewById(R.id.file_modified_text_view);
				// Declared final so the anonymous callback below can capture the bar it should
				// update.
				final ProgressBar fileUploadProgressBar = (ProgressBar) convertView.findViewById(R.id.file_upload_progressBar);
				if(mode == FILE_UPLOAD_MODE){					
					fileUploadProgressBar.setVisibility(View.VISIBLE);	
					// Rebuilt on each getView call, so a node's callback drives the progress bar
					// of the view that last drew it, while that view still shows this node.
					fileUploadProgressBar.setTag(node);
					UploadCallBack callback = new UploadCallBack(){
						@Override
						public void setProgress(int percent) {
							// Compares by identity with the tag, so once this view is rebound to
							// another node, late progress from the old node is ignored.
							if(fileUploadProgressBar.getTag() == node) {
								fileUploadProgressBar.setProgress(percent);
							}
						}

						@Override
						public void error(int code) {	
						}

						@Override
						public void complete(FileNode node) {
							// Goes through the activity's static instance and its handler, so the
							// refresh runs on the UI thread. That instance is only set once
							// UploadQueueActivity's onCreate has run.
							UploadQueueActivity.getInstance().sendMessage(UploadQueueActivityConstant.MESSAGE_REFRESH_QUEUE);

						}

						@Override
						public void start(FileNode node) {
						}

						@Override
						public void preExecuting() {
						}

						@Override
						public void postExecuting() {
						}
						
						public void cancel(){}
					};
					// Replaces any callback from an earlier bind. UploadQueueActivity logs whether
					// each queued node has a callback before it starts uploading.
					node.initUploadCallBack(callback);
					LogUtility.debug("FileAdapter", "initUploadCallBack", "progress initial:"+fileUploadProgressBar.toString());
					// Writes the same node object back into its own slot, so the list's size and
					// order stay unchanged.
					data.set(position, node);
				}	else	if(mode == FILE_LIST_MODE){
					fileUploadProgressBar.setVisibility(View.GONE);
				}
				iconView.setImageResource(fileIcon);
				fileNameTextView.setText(fileName);
				fileSizeTextView.setText(fileSize);
				fileModifiedTextView.setText(fileModified);
				
				
			}
		}
		
		
		return convertView;
	}
	
	
	
	public ArrayList<FileNode> getSelectedItems()
	{
		return this.selectedDatas;
	}
	
	public void enableMultipleSelected()
	{
		editable = true;
	}

	public void disableMultipleSelected()
	{
		editable = false;
	}	

	public boolean isMultipleSelected()
	{
		return editable;
	}
}

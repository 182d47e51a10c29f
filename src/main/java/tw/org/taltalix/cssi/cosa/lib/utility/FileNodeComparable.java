/*
 * Orders file nodes for listing by the sort key and direction stored in the shared settings. Both
 * are read again on every comparison, so a changed preference takes effect on the next sort. The
 * keys cover type, modified time, size and name, and an unknown key falls back to name order. An
 * unknown direction makes any two nodes compare equal.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import java.util.Comparator;

import tw.org.taltalix.cssi.cosa.lib.constant.FileConstant;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public class FileNodeComparable implements Comparator<FileNode> {

	@Override
	public int compare(FileNode n1, FileNode n2) {
		int sort_key = CosaUtility.getIntVariable(CosaUtility.getCosaActivity(), FileConstant.SHARED_SORT_KEY, FileConstant.SORT_KEY_DEFAULT);
		int sort_method = CosaUtility.getIntVariable(CosaUtility.getCosaActivity(), FileConstant.SHARED_SORT_METHOD, FileConstant.SORT_METHOD_DEFAULT);
		
		long localPri;
		long otherPri;
		
		switch(sort_key){
		case FileConstant.SORT_KEY_FILE_TYPE:
			// In ascending mode a higher type value sorts first, which is the reverse of numeric
			// order.
			if(sort_method == FileConstant.SORT_METHOD_ASC){
				if(n1.getType() < n2.getType())
					return 1;
				else if(n1.getType() == n2.getType())
					return 0;
				else if(n1.getType() > n2.getType())
					return -1;
				break;
			}
			
			if(sort_method == FileConstant.SORT_METHOD_DESC){
				if(n1.getType() > n2.getType())
					return 1;
				else if(n1.getType() == n2.getType())
					return 0;
				else if(n1.getType() < n2.getType())
					return -1;
			}
			break;
		case FileConstant.SORT_KEY_MODIFIED_TIME:
			// Compares millisecond timestamps; ascending mode puts older nodes first.
			localPri = n1.getModifiedDate().getTime();
			otherPri = n2.getModifiedDate().getTime();
			
			if(sort_method == FileConstant.SORT_METHOD_ASC){
				if(localPri > otherPri)
					return 1;
				else if(localPri == otherPri)
					return 0;
				else if(localPri < otherPri)
					return -1;
			}
			
			if(sort_method == FileConstant.SORT_METHOD_DESC){
				if(localPri > otherPri)
					return -1;
				else if(localPri == otherPri)
					return 0;
				else if(localPri < otherPri)
					return 1;
			}
			break;
		case FileConstant.SORT_KEY_FILE_SIZE:
			// Sizes are read with the COMPARE_SIZE mode of getSize.
			long currentSize = n1.getSize(FileNode.COMPARE_SIZE);
			long otherSize = n2.getSize(FileNode.COMPARE_SIZE);
			
			if(sort_method == FileConstant.SORT_METHOD_ASC){
				if(currentSize > otherSize){
					return 1;
				} else if(currentSize == otherSize){
					return 0;
				} else if(currentSize < otherSize){
					return -1;
				}
			}
			
			if(sort_method == FileConstant.SORT_METHOD_DESC){
				if(currentSize > otherSize){
					return -1;
				} else if(currentSize == otherSize){
					return 0;
				} else if(currentSize < otherSize){
					return 1;
				}
			}
			
			break;
		case FileConstant.SORT_KEY_FILE_NAME:
			int result = 0;
			if(sort_method == FileConstant.SORT_METHOD_ASC){
				// Name sorting first groups nodes by type, with the higher type first in ascending
				// mode, then compares names without regard to case. For example, with equal types,
				// "apple" sorts before "Banana" because it is compared with "banana".
				if(n1.getType() > n2.getType()){
					result = -1;
				} else if(n1.getType() < n2.getType()){
					result = 1;
				} else {
					result = n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase());
				}
			} else if(sort_method == FileConstant.SORT_METHOD_DESC){
				if(n1.getType() > n2.getType()){
					result = 1;
				} else if(n1.getType() < n2.getType()){
					result = -1;
				} else {
					// Descending mode swaps both the type order and the name order.
					result = n2.getName().toLowerCase().compareTo(n1.getName().toLowerCase());
				}
			}
			return result;
		// An unknown key falls back to name order without regard to case and without grouping by
		// type.
		default:
			int defaultSorted = 0;
			
			if(sort_method == FileConstant.SORT_METHOD_ASC){
				defaultSorted = n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase());
			} else if(sort_method == FileConstant.SORT_METHOD_DESC){
				defaultSorted = n2.getName().toLowerCase().compareTo(n1.getName().toLowerCase());
			}
			
			return defaultSorted;
		}
		
		return 0;
	}
}

package tw.org.taltalix.cssi.cosa.lib.utility;

import java.util.Comparator;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public class FileNodeComparable implements Comparator<FileNode> {

	@Override
	public int compare(FileNode n1, FileNode n2) {
		int sort_key = CosaUtility.getIntVariable(CosaUtility.getCosaActivity(), "_sort_key", 1);
		int sort_method = CosaUtility.getIntVariable(CosaUtility.getCosaActivity(), "_sort_method", 1);
		
		long localPri;
		long otherPri;
		
		switch(sort_key){
		case 0:
			if(sort_method == 0){
				if(n1.getType() < n2.getType())
					return 1;
				else if(n1.getType() == n2.getType())
					return 0;
				else if(n1.getType() > n2.getType())
					return -1;
				break;
			}
			
			if(sort_method == 1){
				if(n1.getType() > n2.getType())
					return 1;
				else if(n1.getType() == n2.getType())
					return 0;
				else if(n1.getType() < n2.getType())
					return -1;
			}
			break;
		case 1:
			localPri = n1.getModifiedDate().getTime();
			otherPri = n2.getModifiedDate().getTime();
			
			if(sort_method == 0){
				if(localPri > otherPri)
					return 1;
				else if(localPri == otherPri)
					return 0;
				else if(localPri < otherPri)
					return -1;
			}
			
			if(sort_method == 1){
				if(localPri > otherPri)
					return -1;
				else if(localPri == otherPri)
					return 0;
				else if(localPri < otherPri)
					return 1;
			}
			break;
		case 2:
			long currentSize = n1.getSize(1);
			long otherSize = n2.getSize(1);
			
			if(sort_method == 0){
				if(currentSize > otherSize){
					return 1;
				} else if(currentSize == otherSize){
					return 0;
				} else if(currentSize < otherSize){
					return -1;
				}
			}
			
			if(sort_method == 1){
				if(currentSize > otherSize){
					return -1;
				} else if(currentSize == otherSize){
					return 0;
				} else if(currentSize < otherSize){
					return 1;
				}
			}
			
			break;
		case 3:
			int result = 0;
			if(sort_method == 0){
				if(n1.getType() > n2.getType()){
					result = -1;
				} else if(n1.getType() < n2.getType()){
					result = 1;
				} else {
					result = n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase());
				}
			} else if(sort_method == 1){
				if(n1.getType() > n2.getType()){
					result = 1;
				} else if(n1.getType() < n2.getType()){
					result = -1;
				} else {
					result = n2.getName().toLowerCase().compareTo(n1.getName().toLowerCase());
				}
			}
			return result;
		default:
			int defaultSorted = 0;
			
			if(sort_method == 0){
				defaultSorted = n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase());
			} else if(sort_method == 1){
				defaultSorted = n2.getName().toLowerCase().compareTo(n1.getName().toLowerCase());
			}
			
			return defaultSorted;
		}
		
		return 0;
	}
}

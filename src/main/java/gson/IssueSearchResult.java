/*
 * Holds one page of search results: an expand string, the start index, page size, total count and
 * a list of ResourceRef items. It is carried across processes as a Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them (expand, startAt, maxResults, total,
 * then the list), so changing one order without the other misreads every following field.
 */
package gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IssueSearchResult implements Parcelable{
	
	public String expand;
	public int startAt;
	public int maxResults;
	public int total;
	private List<ResourceRef> issues;
	
    public IssueSearchResult(Parcel in){
    	// The list must exist before readTypedList, which fills a given list rather than creating
    	// one.
    	issues = new ArrayList<ResourceRef>();
    	expand = in.readString();
    	startAt = in.readInt();
    	maxResults = in.readInt();
    	total = in.readInt();
    	in.readTypedList(issues, ResourceRef.CREATOR);
    }
    
    /**
     * Parcel rebuilds instances through this field; both helper methods simply back the two
     * overridden ones.
     */
    public static final Parcelable.Creator<IssueSearchResult> CREATOR = new Parcelable.Creator<IssueSearchResult>() {
        public IssueSearchResult createIssueSearchResult(Parcel in) {
            return new IssueSearchResult(in);
        }

        public IssueSearchResult[] newIssueSearchResultArray(int size) {
            return new IssueSearchResult[size];
        }

		@Override
		public IssueSearchResult createFromParcel(Parcel source) {
			return createIssueSearchResult(source);
		}

		@Override
		public IssueSearchResult[] newArray(int size) {
			return newIssueSearchResultArray(size);
		}
    };

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(expand);
        dest.writeInt(startAt);
        dest.writeInt(maxResults);
        dest.writeInt(total);
        dest.writeTypedList(issues);

		
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	
	@Override
	public boolean equals(Object o){
		// Compares only expand (null equals null) and total, so two pages differing only in
		// startAt, maxResults or issues are equal.
		return o instanceof IssueSearchResult ? 
				((this.expand == null ? ((IssueSearchResult) o).expand == null
						: this.expand.equals(((IssueSearchResult) o).expand)) &&
				this.total == ((IssueSearchResult) o).total) : false;
	}
	
	@Override
	public String toString() {
		return "{expand = " + expand + ", startAt = " + startAt
				+ ", maxResults = " + maxResults + ", total = " + total + 
				",issues[" + issues + "]";
	}



}

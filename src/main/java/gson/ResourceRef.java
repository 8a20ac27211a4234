/*
 * Holds one referenced resource as four strings (expand, id, self, key) and carries it across
 * processes as a Parcel. The Parcel constructor reads the strings in the order writeToParcel
 * writes them, and IssueSearchResult rebuilds its list of these through CREATOR. Two instances are
 * equal only when all four strings match.
 */
package gson;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceRef implements Parcelable {

	private String expand;
	private String id;
	private String self;
	private String key;

	
    /**
     * Leaves all four fields null.
     */
    public ResourceRef() {
		super();
	}
    
	/**
	 * Reads in the same order writeToParcel writes: expand, id, self, key.
	 */
	public ResourceRef(Parcel in) {
        super();
        expand = in.readString();
        id = in.readString();
        self = in.readString();
        key = in.readString();
    }
	
	/**
	 * IssueSearchResult passes this creator to readTypedList to rebuild each list item.
	 */
	public static final Parcelable.Creator<ResourceRef> CREATOR = new Parcelable.Creator<ResourceRef>() {
        public ResourceRef createResource(Parcel in) {
            return new ResourceRef(in);
        }

        public ResourceRef[] newResourceArray(int size) {
            return new ResourceRef[size];
        }

		@Override
		public ResourceRef createFromParcel(Parcel source) {
			return createResource(source);
		}

		@Override
		public ResourceRef[] newArray(int size) {
			return newResourceArray(size);
		}
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(expand);
        dest.writeString(id);
        dest.writeString(self);
        dest.writeString(key);

	}

	@Override
	public boolean equals(Object o) {
		// Each field matches when both are null or equal by String.equals; any mismatch, or an
		// object of another type, gives false.
		return o instanceof ResourceRef ? ((this.expand == null ? ((ResourceRef) o).expand == null : this.expand.equals(((ResourceRef) o).expand))
				&& (this.id == null ? ((ResourceRef) o).id == null : this.id.equals(((ResourceRef) o).id))
				&& (this.self == null ? ((ResourceRef) o).self == null : this.self.equals(((ResourceRef) o).self))
				&& (this.key == null ? ((ResourceRef) o).key == null : this.key.equals(((ResourceRef) o).key)))
				: false;
	}
	
	@Override
	public String toString() {
		return "[expand = " + expand + ", id = " + id + ", self = " + self
				+ "], key = " + key + "]";
	}

}

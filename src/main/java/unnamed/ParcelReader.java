package unnamed;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Reads the field-tagged parcel format ParcelWriter writes. A creator reads the end of its object
 * with readObjectEnd, then one header int per field, passing the header to the reader of the
 * field's type (or to skipField), and finally checks the end with ensureAtEnd.
 */
public final class ParcelReader {
    private ParcelReader() {
    }

    /**
     * Reads the object header and returns the position where the object ends. A header of another
     * field, or a size that runs past the parcel's data, is refused.
     */
    public static int readObjectEnd(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if((header & 65535) != ParcelWriter.OBJECT_HEADER) {
            throw new BadParcelableException("Expected an object header, got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        if(end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Object of " + size + " bytes at " + start + " runs past the parcel's " + parcel.dataSize());
        }
        return end;
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if(parcel.dataPosition() != end) {
            throw new BadParcelableException("Object read up to " + parcel.dataPosition() + " but ends at " + end);
        }
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int readInt(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return readInt(parcel, header) != 0;
    }

    public static long readLong(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readLong();
    }

    public static double readDouble(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readDouble();
    }

    /**
     * An empty field reads as null; the same holds for the other readers of objects.
     */
    public static String createString(Parcel parcel, int header) {
        return readSized(parcel, header, Parcel::readString);
    }

    public static ArrayList<String> createStringList(Parcel parcel, int header) {
        return readSized(parcel, header, Parcel::createStringArrayList);
    }

    public static int[] createIntArray(Parcel parcel, int header) {
        return readSized(parcel, header, Parcel::createIntArray);
    }

    public static IBinder readBinder(Parcel parcel, int header) {
        return readSized(parcel, header, Parcel::readStrongBinder);
    }

    public static <T> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return readSized(parcel, header, creator::createFromParcel);
    }

    /**
     * Leaves the parcel at the end of the field, whatever the value's reader took.
     */
    private static <T> T readSized(Parcel parcel, int header, Function<Parcel, T> reader) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if(size == 0) {
            return null;
        }
        T value = reader.apply(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    private static int readSize(Parcel parcel, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }
}

package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * Writes the field-tagged parcel format ParcelReader reads. Each field starts with a header int:
 * the low 16 bits are the field id, the high 16 bits the size of the value in bytes. A field whose
 * size is only known once written has 0xFFFF there instead, followed by the size as an int of its
 * own. An object is such a field, with the id OBJECT_HEADER, holding all of its fields.
 */
public final class ParcelWriter {
    static final int OBJECT_HEADER = 20293;

    private ParcelWriter() {
    }

    /**
     * Returns the position finishObjectHeader needs to fill in the object's size.
     */
    public static int beginObjectHeader(Parcel parcel) {
        return beginField(parcel, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finishField(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void writeDouble(Parcel parcel, int id, double value) {
        writeHeader(parcel, id, 8);
        parcel.writeDouble(value);
    }

    /**
     * A null value is left out, or with writeNull written as an empty field that reads back as
     * null; the same holds for the other writers of objects.
     */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        writeSized(parcel, id, value, writeNull, Parcel::writeString);
    }

    public static void writeStringList(Parcel parcel, int id, List<String> value, boolean writeNull) {
        writeSized(parcel, id, value, writeNull, Parcel::writeStringList);
    }

    public static void writeIntArray(Parcel parcel, int id, int[] value, boolean writeNull) {
        writeSized(parcel, id, value, writeNull, Parcel::writeIntArray);
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        writeSized(parcel, id, value, writeNull, Parcel::writeStrongBinder);
    }

    /**
     * The nested object writes its own object header inside the field.
     */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        writeSized(parcel, id, value, writeNull, (target, nested) -> nested.writeToParcel(target, flags));
    }

    private static <T> void writeSized(Parcel parcel, int id, T value, boolean writeNull, BiConsumer<Parcel, T> writer) {
        if(value == null) {
            if(writeNull) {
                writeHeader(parcel, id, 0);
            }
        } else {
            int start = beginField(parcel, id);
            writer.accept(parcel, value);
            finishField(parcel, start);
        }
    }

    private static void writeHeader(Parcel parcel, int id, int size) {
        parcel.writeInt(size << 16 | id);
    }

    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Reads a design file: the header, big-endian values and the object graph.
 * Value reads throw UncheckedIOException when the stream fails or ends.
 */
public class DataReader {
    /** file version from the header */
    public short version;
    /** sum of the unsigned values of all bytes read so far */
    public int checkSum;
    protected Game game;
    protected InputStream stream;
    protected ObjectTable table = new ObjectTable();
    protected boolean validHeader;

    /**
     * opens a design stream and reads its header
     * @param game the game whose loadedProgress follows the bytes read
     * @param stream the design stream
     * @param magic the magic number the file must start with
     */
    public DataReader(Game game, InputStream stream, int magic) {
        this.game = game;
        this.stream = stream;
        // Four bytes are read before the check, so a stream shorter than that throws
        // UncheckedIOException here. A matching header takes six bytes.
        validHeader = readIntValue() == magic;
        if (validHeader) {
            version = readShortValue();
        }
    }

    public boolean isValidHeader() {
        return validHeader;
    }

    /** reads one byte, counting it in the checksum and the load progress */
    protected int next() {
        int value;
        try {
            // One call per byte; Game wraps the stream in a BufferedInputStream.
            value = stream.read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (value < 0) {
            throw new UncheckedIOException(new EOFException());
        }
        // The sum is an int; at 255 per byte it overflows after about 8.4 million bytes.
        checkSum += value;
        // game must not be null, because every byte read updates its loadedProgress.
        game.loadedProgress++;
        return value;
    }

    public int readIntValue() {
        // Operands are evaluated left to right, so the first byte is the most significant: bytes
        // 01 02 03 04 give 0x01020304.
        return next() << 24 | next() << 16 | next() << 8 | next();
    }

    public short readShortValue() {
        // The cast keeps the sign: bytes FF FE give -2.
        return (short)(next() << 8 | next());
    }

    public byte readByteValue() {
        return (byte)next();
    }

    public Color readColor() {
        // Color(int) uses only the low 24 bits, so the top byte is dropped and the color is
        // opaque.
        return new Color(readIntValue());
    }

    /** reads a string as DataInputStream.readUTF does */
    public String readString() throws IOException {
        int length = next() << 8 | next();
        // The two length bytes go back in front because readUTF reads them first; a length of 5
        // gives a 7-byte array.
        byte[] bytes = new byte[length + 2];
        bytes[0] = (byte)(length >> 8);
        bytes[1] = (byte)length;
        for (int i = 2; i < bytes.length; i++) {
            bytes[i] = (byte)next();
        }
        return new DataInputStream(new ByteArrayInputStream(bytes)).readUTF();
    }

    /**
     * reads a null, a new object or a reference to an object read before
     * @return the object
     * @throws IOException on an unknown tag or a failing read
     */
    public Object readObject() throws IOException {
        byte tag = readByteValue();
        if (tag == ObjectTable.o_REF_NULL) {
            return null;
        }
        if (tag == ObjectTable.o_REF_IDX) {
            return table.get(readShortValue());
        }
        if (tag != ObjectTable.o_REF_OBJ) {
            throw new IOException("Invalid object tag: " + tag);
        }
        // added before its fields are read, so that objects inside it can refer back to it
        Deserializable object = table.lookup(readShortValue());
        table.add(object);
        return object.read(this);
    }

    public void close() throws IOException {
        stream.close();
    }
}

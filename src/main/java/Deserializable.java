import java.io.IOException;

/**
 * an object of the design file that reads its own fields
 */
public interface Deserializable {

    /**
     * reads the fields of this object from the stream
     * @param dr the design reader
     * @return the object read
     * @throws IOException if the stream cannot be read
     */
    public Object read(DataReader dr) throws IOException;
}

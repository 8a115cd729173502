/**
 * Fixed table of up to 5000 objects, where add returns the new object's index and get returns it
 * back by that index. indexOf searches by identity and gives -1 when the object is absent. Adding
 * past capacity prints a code and throws ArrayStoreException. lookup delegates to
 * ObjectRegistry.createElement and does not read the table.
 */
public class ObjectTable {

  protected Deserializable[] objects;
  protected int capacity = 5000;
  protected short count;

  final static byte o_REF_NULL = 0;
  final static byte o_REF_OBJ = 1;
  final static byte o_REF_IDX = 2;

  public Deserializable lookup(short k) {
    return ObjectRegistry.createElement(k);
  }

  public Deserializable get(int i) {
    return objects[i];
  }

  public short add(Deserializable o) {
    if (count >= capacity) {
      System.out.println("E10");
      throw new ArrayStoreException();
    }
    objects[count++] = o;
    return (short)(count - 1);
  }

  public short indexOf(Deserializable o) {
    short result = -1;
    for (short i = 0; i < count; i++) {
      if (o == objects[i]) {
        result = i;
        break;
      }
    }
    return result;
  }

  public ObjectTable() {
    objects = new Deserializable[capacity];
  }


}

/**
 * A plain group of widgets, made for every type code that has no class of its own.
 */
public class GenericElement extends DelayedObject {
}

/**
 * factory for creating instances of deserializable objects
 */
public class ObjectRegistry {
    /**
     * factory constructor for object
     * creates an instance of deserializable object
     * @param objectType the object type code
     * @return a Deserializable instance
     */
    public static Deserializable createElement(short objectType){
        
        // Maps type codes read from the stream to new, empty instances that read their own fields.
        switch(objectType){
        
        case 1102: return new TextLabel();
        case 1107: return new MusicObject();
        case 1108: return new TextBlock();
        // Both codes produce the same type.
        case 1110:
        case 1111: return new InterpolatingSprite();
        case 1115: return new RoundRectShape();
        case 1116: return new PieShape();
        case 1120: return new Scene();
        case 1121: return new TransitionSprite();
        case 1132: return new SceneAction();
        case 1134: return new EffectList();
        case 1140: return new PolygonShape();
        case 1147: return new EasingEffect();
        case 1148: return new ColorTween();
        case 1157: return new AnimatedSprite();
        default: 
            
            if(objectType < 7000 && objectType > 8999){
                System.out.println("E15 " + objectType);
                return null;
            }
            return new GenericElement();
        }
    
}


}

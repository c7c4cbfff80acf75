/*
 * Singleton encoder for score data; its static block also builds field descriptors named scoreType
 * and score with buffer formats 1 and 2.
 */
package unnamed;

public final class ScoreEncoder implements Encoder2 {
    public static final ScoreEncoder INSTANCE;

    static {
        INSTANCE = new ScoreEncoder();
        FieldInfo.builder("scoreType").addAnnotation(new OutputSpecBuilder().setBufferFormat(1).build()).build();
        FieldInfo.builder("score").addAnnotation(new OutputSpecBuilder().setBufferFormat(2).build()).build();
    }

    @Override
    public void encode(Object obj, Object obj2)
    {
        ScoreData data = (ScoreData)obj;
        EncodingContext e = (EncodingContext)obj2;
        throw null;
    }
}

package unnamed;

public @interface FieldAnnotation {
    
    int number();
    
    FieldLevel level() default FieldLevel.DEFAULT;
    
}

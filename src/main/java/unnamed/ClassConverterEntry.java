package unnamed;

/**
 * Хранит тип источника, целевой тип и связанный с ними конвертер.
 */
public final class ClassConverterEntry {
    /**
     * All three fields are final and set once in the constructor; none is checked for null.
     */
    public final Class sourceType;
    public final Class targetType;
    public final ConverterFunction converter;

    public ClassConverterEntry(Class sourceType, Class targetType, ConverterFunction converter) {
        this.sourceType = sourceType;
        this.targetType = targetType;
        this.converter = converter;
    }
}

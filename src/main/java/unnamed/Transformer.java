package unnamed;

/**
 * Преобразует полезную нагрузку.
 */
public interface Transformer {

    /**
     * Применить преобразование.
     *
     * @param payload - полезная нагрузка для обработки
     *
     * @return Результат обработки
     */
    Payload transform(Payload payload);
}

/*
 * Combines two optional parameter objects: returns the one that is present, or merges the new one
 * into the old and returns the old.
 */
package unnamed;

public abstract class ParamsResolver {

    public static <T extends ParamsResolver> T resolveParams(T oldParams, T newParams) {
        if (oldParams == null) {
            return newParams;
        } else {
            if (newParams != null) {
                oldParams.merge(newParams);
            }
            return oldParams;
        }
    }

    public abstract void merge(ParamsResolver paramsResolver);
}

/*
 * Static facade over one Flags object: each static reader fetches the Flags from the shared
 * INSTANCE and calls the method of the same name on it. The Flags come from a memoizing supplier
 * built around a single DefaultFlags instance while INSTANCE is constructed, so all readers share
 * that one source. Long and String readers follow the same path and differ only in return type.
 */
package unnamed;

public final class FlagsFacade implements ProviderSupplier {
    /**
     * Created during class initialization, and the instance initializer below runs as part of this
     * construction, so delegate is set before any static reader can use it.
     */
    public static final FlagsFacade INSTANCE = new FlagsFacade();

    /**
     * Assigned once in the instance initializer and never replaced; being final, it must be set
     * there or in a constructor.
     */
    public final ProviderSupplier delegate;

    @Override
    public final Flags get() {
        // Casts the delegate's untyped result to Flags; any other type would throw
        // ClassCastException here.
        return (Flags) this.delegate.get();
    }

    /**
     * Each reader calls INSTANCE.get() anew on every call; this class stores no flag value itself.
     */
    public static long readLong1() {
        return INSTANCE.get().readLong1();
    }

    {
        // DefaultFlags is constructed eagerly here, when INSTANCE is created, not on the first
        // read.
        ProviderSupplier provider = SupplierUtils.ofInstance(new DefaultFlags());
        // The memoizing wrapper is what get reads from, so every static reader goes through it
        // rather than the raw instance supplier.
        this.delegate = SupplierUtils.memoize(provider);
    }

    public static long readLong2() {
        return INSTANCE.get().readLong2();
    }

    public static long readLong3() {
        return INSTANCE.get().readLong3();
    }

    public static long readLong4() {
        return INSTANCE.get().readLong4();
    }

    public static long readLong5() {
        return INSTANCE.get().readLong5();
    }

    public static long readLong6() {
        return INSTANCE.get().readLong6();
    }

    public static long readLong7() {
        return INSTANCE.get().readLong7();
    }

    public static long readLong8() {
        return INSTANCE.get().readLong8();
    }

    public static long readLong9() {
        return INSTANCE.get().readLong9();
    }

    public static long readLong10() {
        return INSTANCE.get().readLong10();
    }

    public static long readLong11() {
        return INSTANCE.get().readLong11();
    }

    public static long readLong12() {
        return INSTANCE.get().readLong12();
    }

    public static long readLong13() {
        return INSTANCE.get().readLong13();
    }

    public static long readLong14() {
        return INSTANCE.get().readLong14();
    }

    public static long readLong15() {
        return INSTANCE.get().readLong15();
    }

    public static long readLong16() {
        return INSTANCE.get().readLong16();
    }

    public static long readLong17() {
        return INSTANCE.get().readLong17();
    }

    public static long readLong18() {
        return INSTANCE.get().readLong18();
    }

    public static long readLong19() {
        return INSTANCE.get().readLong19();
    }

    /**
     * String readers return whatever Flags yields, without checking it.
     */
    public static String readString1() {
        return INSTANCE.get().readString1();
    }

    public static String readString2() {
        return INSTANCE.get().readString2();
    }

    public static String readString3() {
        return INSTANCE.get().readString3();
    }

    public static long readLong20() {
        return INSTANCE.get().readLong20();
    }

    public static long readLong21() {
        return INSTANCE.get().readLong21();
    }

    public static long readLong22() {
        return INSTANCE.get().readLong22();
    }

    public static long readLong23() {
        return INSTANCE.get().readLong23();
    }

    public static long readLong24() {
        return INSTANCE.get().readLong24();
    }

    public static long readLong25() {
        return INSTANCE.get().readLong25();
    }

    public static long readLong26() {
        return INSTANCE.get().readLong26();
    }

    public static long readLong27() {
        return INSTANCE.get().readLong27();
    }

    public static long readLong28() {
        return INSTANCE.get().readLong28();
    }

    public static long readLong29() {
        return INSTANCE.get().readLong29();
    }

    public static long readLong30() {
        return INSTANCE.get().readLong30();
    }

    public static long readLong31() {
        return INSTANCE.get().readLong31();
    }

    public static long readLong32() {
        return INSTANCE.get().readLong32();
    }

    public static long readLong33() {
        return INSTANCE.get().readLong33();
    }

}

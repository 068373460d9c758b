/*
 * Describes each travel method by its typical and maximum speed, converted from mph to metres per
 * second, an optional bit in a 16-bit mask, and an optional parent method. Parents form a tree: a
 * constant with zero speeds takes them from its parent, and getRootCategory walks up to a method
 * with no parent. Masks let a set of methods be packed into one short with mask(TravelMethod[])
 * and unpacked with forMask. The static initializer runs categories() once all constants exist, so
 * every root method has its categoryOrdinal set before any caller can read it.
 */
package uk.co.belvinia.engine2.travel;

import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.util.Conversion;

public enum TravelMethod {
    Unknown(Conversion.mphToMetersPerSecond(0.0F), Conversion.mphToMetersPerSecond(0.0F)),
    Stationary(Conversion.mphToMetersPerSecond(0.1F), Conversion.mphToMetersPerSecond(1.0F)),
    Foot(Conversion.mphToMetersPerSecond(5.0F), Conversion.mphToMetersPerSecond(12.0F)),
    Walk(Conversion.mphToMetersPerSecond(5.0F), Conversion.mphToMetersPerSecond(12.0F), Foot),
    ShortWalk(Conversion.mphToMetersPerSecond(5.0F), Conversion.mphToMetersPerSecond(6.0F), 1, Foot),
    Bicycle(Conversion.mphToMetersPerSecond(30.0F), Conversion.mphToMetersPerSecond(30.0F)),
    Rail(Conversion.mphToMetersPerSecond(40.0F), Conversion.mphToMetersPerSecond(160.0F)),
    NationalRail(Conversion.mphToMetersPerSecond(40.0F), Conversion.mphToMetersPerSecond(160.0F), 2, Rail),
    InternationalRail(Conversion.mphToMetersPerSecond(160.0F), Conversion.mphToMetersPerSecond(200.0F), 3, Rail),
    UrbanRail(Conversion.mphToMetersPerSecond(30.0F), Conversion.mphToMetersPerSecond(45.0F)),
    Metro(Conversion.mphToMetersPerSecond(30.0F), Conversion.mphToMetersPerSecond(45.0F), 5, UrbanRail),
    LightRail(Conversion.mphToMetersPerSecond(80.0F), Conversion.mphToMetersPerSecond(100.0F), 4, UrbanRail),
    Road(Conversion.mphToMetersPerSecond(30.0F), Conversion.mphToMetersPerSecond(120.0F)),
    Bus(Conversion.mphToMetersPerSecond(30.0F), Conversion.mphToMetersPerSecond(70.0F), 6, Road),
    Tram(Conversion.mphToMetersPerSecond(30.0F), Conversion.mphToMetersPerSecond(50.0F), 7, Road),
    Car(Conversion.mphToMetersPerSecond(30.0F), Conversion.mphToMetersPerSecond(100.0F), Road),
    CarPetrolSmall(Car),
    CarPetrolMedium(Car),
    CarPetrolLarge(Car),
    CarDieselSmall(Car),
    CarDieselMedium(Car),
    CarDieselLarge(Car),
    CarLpgSmall(Car),
    CarLpgMedium(Car),
    CarLpgLarge(Car),
    CarHybridSmall(Car),
    CarHybridMedium(Car),
    CarHybridLarge(Car),
    CarCngSmall(Car),
    CarCngMedium(Car),
    CarCngLarge(Car),
    Van(Conversion.mphToMetersPerSecond(30.0F), Conversion.mphToMetersPerSecond(100.0F), Road),
    VanPetrolSmall(Van),
    VanPetrolMedium(Van),
    VanPetrolLarge(Van),
    VanDieselSmall(Van),
    VanDieselMedium(Van),
    VanDieselLarge(Van),
    VanLpgSmall(Van),
    VanLpgMedium(Van),
    VanLpgLarge(Van),
    VanCngSmall(Van),
    VanCngMedium(Van),
    VanCngLarge(Van),
    Motorbike(Conversion.mphToMetersPerSecond(30.0F), Conversion.mphToMetersPerSecond(100.0F), Road),
    MotorbikeSmall(Motorbike),
    MotorbikeMedium(Motorbike),
    MotorbikeLarge(Motorbike),
    Ferry(Conversion.mphToMetersPerSecond(50.0F), Conversion.mphToMetersPerSecond(60.0F), 8),
    Aeroplane(Conversion.mphToMetersPerSecond(560.0F), Conversion.mphToMetersPerSecond(580.0F), 9),
    AeroplaneShort(Conversion.mphToMetersPerSecond(520.0F), Conversion.mphToMetersPerSecond(560.0F), Aeroplane),
    AeroplaneMedium(Conversion.mphToMetersPerSecond(540.0F), Conversion.mphToMetersPerSecond(570.0F), Aeroplane),
    AeroplaneLong(Conversion.mphToMetersPerSecond(560.0F), Conversion.mphToMetersPerSecond(580.0F), Aeroplane),
    TrainChange(Conversion.mphToMetersPerSecond(5.0F), Conversion.mphToMetersPerSecond(6.0F), 10, Foot),
    AeroplaneEconomy(Conversion.mphToMetersPerSecond(560.0F), Conversion.mphToMetersPerSecond(580.0F), Aeroplane),
    AeroplaneEconomyPremium(Conversion.mphToMetersPerSecond(560.0F), Conversion.mphToMetersPerSecond(580.0F), Aeroplane),
    AeroplaneBusiness(Conversion.mphToMetersPerSecond(560.0F), Conversion.mphToMetersPerSecond(580.0F), Aeroplane),
    AeroplaneFirstClass(Conversion.mphToMetersPerSecond(560.0F), Conversion.mphToMetersPerSecond(580.0F), Aeroplane),
    Taxi(Conversion.mphToMetersPerSecond(30.0F), Conversion.mphToMetersPerSecond(100.0F), Road);

    /**
     * Set by categories() only on root methods, counting from 0 in declaration order (Unknown 0,
     * Stationary 1, Foot 2, … Aeroplane 8); all other methods keep 0.
     */
    private int _categoryOrdinal;
    /**
     * Set to true on a parent when a child constant names it. Foot, Car and Aeroplane are
     * categories, but Bicycle, Ferry and Unknown are not, even though they are roots.
     */
    private boolean _isCategory;
    private final float _speed;
    private final float _maxSpeed;
    /**
     * A single bit (1 << index), or 0 when no index was given; the indices used here run from 1 to
     * 10.
     */
    private final short _mask;
    private static TravelMethod[] categories;
    private final TravelMethod _category;

    /**
     * Children may only name parents declared above them, because a parent must already exist when
     * the child's constructor marks it as a category.
     */
    private TravelMethod(float speed, float maxSpeed, int mask, TravelMethod category) {
        this._isCategory = false;
        if (category != null) {
            category._isCategory = true;
        }
        this._speed = speed;
        this._maxSpeed = maxSpeed;
        if (mask != -1) {
            this._mask = (short) (1 << mask);
        } else {
            this._mask = 0;
        }
        this._category = category;
    }

    private TravelMethod(float speed, float maxSpeed) {
        this(speed, maxSpeed, -1, null);
    }

    private TravelMethod(TravelMethod category) {
        this(0.0F, 0.0F, -1, category);
    }

    private TravelMethod(float speed, float maxSpeed, int mask) {
        this(speed, maxSpeed, mask, null);
    }

    private TravelMethod(int mask, TravelMethod category) {
        this(0.0F, 0.0F, mask, category);
    }

    private TravelMethod(float speed, float maxSpeed, TravelMethod category) {
        this(speed, maxSpeed, -1, category);
    }

    public short mask() {
        return this._mask;
    }

    /**
     * Uses the typical speed, not the maximum, and so inherits a parent's speed where this method
     * has none.
     */
    public int durationInSeconds(float distanceInMetres) {
        return Conversion.timeInSecondsAtMetresPerSecond(distanceInMetres, getSpeed());
    }

    /**
     * Any shared bit counts as a match, so a method with mask 0 is never in any mask.
     */
    public boolean isIn(short mask) {
        return (mask() & mask) != 0;
    }

    /**
     * ORs the bits of every element; an empty array gives 0, and a null element throws.
     */
    public static short mask(TravelMethod[] types) {
        short mask = 0;
        for (int i = 0; i < types.length; i++) {
            mask = (short) (types[i].mask() | mask);
        }
        return mask;
    }

    public static final TravelMethod[] valuesStatic() {
        return values();
    }

    /**
     * Makes two passes, first counting matches to size the array and then filling it, so the
     * result keeps declaration order. A mask holding bits 2 and 6 yields [NationalRail, Bus].
     */
    public static TravelMethod[] forMask(short mask) {
        int numMatched = 0;
        TravelMethod[] values = valuesStatic();
        int i = 0;
        while (i < values.length) {
            if ((values[i].mask() & mask) != 0) {
                numMatched++;
            }
            i++;
        }
        TravelMethod[] types = new TravelMethod[numMatched];
        i = 0;
        int typeCount = 0;
        while (i < values.length) {
            TravelMethod type = values[i];
            if ((type.mask() & mask) != 0) {
                types[typeCount] = type;
                typeCount++;
            }
            i++;
        }
        return types;
    }

    public boolean contains(TravelMethod type) {
        return (mask() & type.mask()) != 0;
    }

    public float getSpeed() {
        // Falls back to the parent only when this speed is exactly 0. CarPetrolSmall has 0, so it
        // returns Car's speed of 30 mph in metres per second, while Unknown has no parent and
        // returns 0.
        return (this._category == null || this._speed != 0.0F) ? this._speed : this._category.getSpeed();
    }

    public float getMaxSpeed() {
        return (this._category == null || this._maxSpeed != 0.0F) ? this._maxSpeed : this._category.getMaxSpeed();
    }

    public TravelMethod getRootCategory() {
        // Recurses to the top of the tree: CarPetrolSmall goes to Car and then to Road, and Walk
        // goes to Foot.
        return this._category != null ? this._category.getRootCategory() : this;
    }

    public TravelMethod getCategory() {
        return this._category;
    }

    /**
     * Built lazily and cached in the static field, so the ordinals are assigned only on the first
     * call; later calls return the same array.
     */
    public static TravelMethod[] categories() {
        if (categories == null) {
            List<TravelMethod> methods = new ArrayList<>();
            for (TravelMethod method : valuesStatic()) {
                if (method.getRootCategory() == method) {
                    method._categoryOrdinal = methods.size();
                    methods.add(method);
                }
            }
            categories = methods.toArray(new TravelMethod[methods.size()]);
        }
        return categories;
    }

    public static TravelMethod forTypeOrdinal(byte typeOrdinal) {
        // Indexes by declaration order; a negative or out-of-range byte throws
        // ArrayIndexOutOfBoundsException.
        return valuesStatic()[typeOrdinal];
    }

    public static String[] names() {
        TravelMethod[] valuesStatic = valuesStatic();
        String[] travelMethods = new String[valuesStatic.length];
        for (int count = 0; count < valuesStatic.length; count++) {
            travelMethods[count] = valuesStatic[count].name();
        }
        return travelMethods;
    }

    /**
     * Compares names exactly and with case, and returns null when nothing matches instead of
     * throwing as valueOf does.
     */
    public static TravelMethod forName(String name) {
        TravelMethod[] methods = valuesStatic();
        int length = methods.length;
        for (int i = 0; i < length; i++) {
            TravelMethod method = methods[i];
            if (method.name().equals(name)) {
                return method;
            }
        }
        return null;
    }

    public int categoryOrdinal() {
        return this._categoryOrdinal;
    }

    public boolean isCategory() {
        return this._isCategory;
    }

    static {
        categories();
    }
}

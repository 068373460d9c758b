/*
 * Converts a travel method and a distance into an emissions figure by multiplying distance/1000 by
 * a fixed per-method factor. Flight methods also pass through the 1.09 and 1.9 multipliers.
 * Generic and seat-class flight methods pick their factor from a distance band, and in the medium
 * and long bands also from the seat class. Ground and water methods use a single factor each,
 * several of them shared between size variants. The class keeps no state, so calls are
 * independent.
 */
package uk.co.belvinia.engine2.travel.impl;

import uk.co.belvinia.engine2.travel.Methodology;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class DefraMethodology implements Methodology
{
	/**
	 * Returns 0 for any method not listed below, and a null travelMethod makes the enum switch
	 * throw NullPointerException. A negative distance gives a negative result, since nothing
	 * clamps it.
	 */
	@Override
	public float co2( TravelMethod travelMethod, float distance )
	{
        //Conversion
		float distanceInKm = distance / 1000f;
		float emissions;
        switch( travelMethod )
		{
			// Fixed-band flight methods skip the distance check and use their band's factor
			// directly. For example, AeroplaneLong over 2000 km gives 0.11037 * 2000 * 1.09 * 1.9
			// ≈ 457.15.
			case AeroplaneShort:
                emissions = 0.16313f * distanceInKm * 1.09f * 1.9f; break;
			case AeroplaneMedium:
				emissions = 0.09589f * distanceInKm * 1.09f * 1.9f; break;
			case AeroplaneLong:    emissions = 0.11037f * distanceInKm * 1.09f * 1.9f; break;
            // These methods choose a band from the distance: below 463 km is short, 463 up to but
            // not including 1108 is medium, and 1108 and above is long, so exactly 463 falls in
            // medium.
            case AeroplaneEconomyPremium: case AeroplaneBusiness: case AeroplaneFirstClass:
            case AeroplaneEconomy: case Aeroplane:
            {                
                // The short band uses one factor for every seat class, and its break leaves the
                // outer switch directly.
                if ( distanceInKm < 463f )
                { //Under 463 km - short
                    emissions = 0.16513f * distanceInKm * 1.09f * 1.9f; break;
                }
                else if ( distanceInKm < 1108f )
                { //463 - 1108 km - medium
                    // Premium economy and economy share a factor here, business and first share
                    // another, and plain Aeroplane takes the default. For example, 500 km economy
                    // gives 0.08985 * 500 * 1.09 * 1.9 ≈ 93.04.
                    switch ( travelMethod )
                    {
                        case AeroplaneBusiness: case AeroplaneFirstClass:
                            emissions = 0.13478f * distanceInKm * 1.09f * 1.9f; break;
                        case AeroplaneEconomyPremium:
                            emissions = 0.08985f * distanceInKm * 1.09f * 1.9f; break;
                        case AeroplaneEconomy: 
                            emissions = 0.08985f * distanceInKm * 1.09f * 1.9f; break;
                        default:
                            emissions = 0.09429f * distanceInKm * 1.09f * 1.9f; break;
                    }
                    // This break leaves the outer switch; without it control would fall through
                    // into NationalRail and overwrite the flight result.
                    break;
                }
                else
                { //1108 km and over - long
                    // In the long band each seat class has its own factor, and plain Aeroplane
                    // takes the default.
                    switch ( travelMethod )
                    {
                        case AeroplaneBusiness:
                            emissions = 0.2284f * distanceInKm * 1.09f * 1.9f; break;
                        case AeroplaneFirstClass:
                            emissions = 0.31504f * distanceInKm * 1.09f * 1.9f; break;
                        case AeroplaneEconomyPremium:
                            emissions = 0.12601f * distanceInKm * 1.09f * 1.9f; break;
                        case AeroplaneEconomy: 
                            emissions = 0.07876f * distanceInKm * 1.09f * 1.9f; break;
                        default:
                            emissions = 0.10789f * distanceInKm * 1.09f * 1.9f; break;
                    }
                    // As in the medium band, this break keeps the long-band result from falling
                    // into the rail case.
                    break;
                }
            }
			// Ground, rail and water methods apply their factor to the kilometre distance without
			// the flight multipliers, so NationalRail over 100 km gives 5.34.
			case NationalRail: 
            {
                emissions = 0.05340f * distanceInKm;
                break;
            }
			case InternationalRail: emissions = 0.01502f * distanceInKm; break;
            case Taxi:
            {
                emissions = 0.20477f * distanceInKm;
				break;
            }
			case Bus: emissions = 0.14754f * distanceInKm; break;
			case Car:
            {
                emissions = 0.20332f * distanceInKm;
				break;
            }
			case CarPetrolSmall:
            {
				emissions = 0.17012f * distanceInKm;
                break;
            }
			case CarPetrolMedium:
            {
                emissions = 0.21109f * distanceInKm;
                break;
            }
            case CarPetrolLarge:
            {
                emissions = 0.29807f * distanceInKm;
                break;
            }
			case CarDieselSmall:
            {
                emissions = 0.14331f * distanceInKm;
                break;
            }
            case CarDieselMedium:
            {
                emissions = 0.17923f * distanceInKm;
                break;
            }
            case CarDieselLarge:
            {
                emissions = 0.24157f * distanceInKm;
                break;
            }
            case CarCngSmall:
            {
                emissions = 0.16887f * distanceInKm;
                break;
            }
            case CarCngMedium:
            {
                emissions = 0.16887f * distanceInKm;
                break;
            }
            case CarCngLarge:
            {
                emissions = 0.23845f * distanceInKm;
                break;
            }
            // Small and medium hybrids share one factor, as do small and medium LPG cars. All
            // three CNG van sizes use one factor, and so do all three LPG van sizes. CNG small and
            // medium cars have equal factors in separate cases.
            case CarHybridSmall: case CarHybridMedium:
            {
                emissions = 0.11725f * distanceInKm;
                break;
            }
            case CarHybridLarge:
            {
                emissions = 0.20954f * distanceInKm;
                break;
            }
            case CarLpgSmall: case CarLpgMedium:
            {
                emissions = 0.18998f * distanceInKm;
                break;
            }
            case CarLpgLarge:
            {
                emissions = 0.26826f * distanceInKm;
                break;
            }
            case Metro: emissions = 0.07313f * distanceInKm; break;
			case Ferry:
            {
                emissions = 0.11516f * distanceInKm; 
                break;
            }
            case Tram:
            case LightRail:
            {
                emissions = distanceInKm * .07101f;
                break;
            }
            
            case VanPetrolSmall: emissions = 0.20065f * distanceInKm; break;
            case VanPetrolMedium: emissions = 0.21114f * distanceInKm; break;
            case VanPetrolLarge: emissions = 0.25679f * distanceInKm; break;
            case VanCngSmall:
            {
                emissions = 0.23761f * distanceInKm;
                break;
            }
            case VanCngMedium:
            {
                emissions = 0.23761f * distanceInKm;
                break;
            }
            case VanCngLarge:
            {
                emissions = 0.23761f * distanceInKm;
                break;
            }
            case VanLpgSmall: emissions = 0.26262f * distanceInKm; break;
            case VanLpgMedium: emissions = 0.26262f * distanceInKm; break;
            case VanLpgLarge:  emissions = 0.26262f * distanceInKm; break;
            case VanDieselLarge: emissions = 0.2682f * distanceInKm; break;            
			case VanDieselSmall: emissions = 0.15565f * distanceInKm; break;
			case VanDieselMedium: emissions = 0.22494f * distanceInKm; break;
            case Motorbike: emissions = 0.11606f * distanceInKm; break;
            case MotorbikeSmall: emissions = 0.08499f * distanceInKm; break;
            case MotorbikeMedium: emissions = 0.10316f * distanceInKm; break;
            case MotorbikeLarge: emissions = 0.13724f * distanceInKm; break;
			// Unlisted methods contribute no emissions rather than failing.
			default: emissions = 0.0f; break;
		}
		return emissions;
	}
}

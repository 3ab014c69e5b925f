/*
 * Builds a two-level catalogue of tenant service requests, mapping each category label to the list
 * of issue labels under it. Eighteen category keys are filled, each with its own freshly built
 * ArrayList, in a single static method with no shared state. Lookups are exact and case-sensitive:
 * getData().get("Refund") returns four entries, while get("refund") returns null. Because the
 * result is a HashMap, iterating its keys does not follow the order of the put calls, though each
 * list keeps the order its entries were added in.
 */
package in.dalravel.gapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields or instance state; its one member is the static getData, so it is used without
 * creating an instance.
 */
public class ServiceListItem {
    /**
     * Returns a new map on every call, so callers may change it without touching other callers.
     */
    public static HashMap<String, List<String>> getData(){

        // Keys are category labels and values are the issue labels shown under each one.
        HashMap<String, List<String>> serviceChildList = new HashMap<>();

        // Three entries. Each list is a mutable ArrayList whose index order is the order of the
        // add calls.
        List<String> agreementItem = new ArrayList<>();
        agreementItem.add("Correction Required");
        agreementItem.add("Not Received");
        agreementItem.add("Renewal");

        // Eight entries. "DTH Bill", "Electricity Bill" and "Internet Bill" also appear in the
        // Enquiry list, so a label alone does not tell which category it came from.
        List<String> billingItem = new ArrayList<>();
        billingItem.add("Rent");
        billingItem.add("Security Deposit");
        billingItem.add("Service & Maintenance");
        billingItem.add("Sewage Bill");
        billingItem.add("DTH Bill");
        billingItem.add("Electricity Bill");
        billingItem.add("Gas Bill");
        billingItem.add("Internet Bill");

        // Eight entries, ending in "Other" (singular), while most other lists end in "Others". Any
        // code matching the catch-all entry by string has to allow for both.
        List<String> bookingItem = new ArrayList<>();
        bookingItem.add("Move in postpone");
        bookingItem.add("Move in Prepone");
        bookingItem.add("Move out Postpone");
        bookingItem.add("Move out Prepone");
        bookingItem.add("Private to Sharing");
        bookingItem.add("Transfer Out of City");
        bookingItem.add("Transfer Within City");
        bookingItem.add("Other");

        List<String> cleaningItem = new ArrayList<>();
        cleaningItem.add("Appliance Cleaning");
        cleaningItem.add("Home Cleaning");
        cleaningItem.add("Furniture Cleaning");
        cleaningItem.add("General Cleaning");
        cleaningItem.add("Other");

        // Ten entries with no catch-all entry at the end. "Electricity Disconnected" here and
        // "Electricity is Disconnected" under Utility are different strings.
        List<String> criticalIssueItem = new ArrayList<>();
        criticalIssueItem.add("Electricity Disconnected");
        criticalIssueItem.add("Fire Concerns");
        criticalIssueItem.add("Gas Leak");
        criticalIssueItem.add("Water Disconnected");
        criticalIssueItem.add("Locked out of the House");
        criticalIssueItem.add("Move in Issues");
        criticalIssueItem.add("Owner Issues");
        criticalIssueItem.add("Roommate Issues");
        criticalIssueItem.add("Personal Security Concern");
        criticalIssueItem.add("Society Related Issues");

        // Nine entries. Labels are stored exactly as written, including the double spaces in
        // "Switch  Repair" and "Lights Holder  Repair", so equality checks must match them
        // character for character.
        List<String> electricalItem = new ArrayList<>();
        electricalItem.add("Bulb & lights Replacement");
        electricalItem.add("Door Bell Repair");
        electricalItem.add("Exhaust Fan Repair");
        electricalItem.add("Fan Repair");
        electricalItem.add("Fan Regulator Repair");
        electricalItem.add("Socket Repair");
        electricalItem.add("Switch  Repair");
        electricalItem.add("Lights Holder  Repair");
        electricalItem.add("Others");

        // Thirteen entries, ending in "Others"; "Washing  Machine Repair" also contains a double
        // space.
        List<String> electronicsItem = new ArrayList<>();
        electronicsItem.add("Ac Service or Repair");
        electronicsItem.add("Geyser/Water Heater Repair");
        electronicsItem.add("Fridge Repair");
        electronicsItem.add("Induction Stove Repair");
        electronicsItem.add("Inverter or UPS Repair");
        electronicsItem.add("Iron Box Repair");
        electronicsItem.add("Kitchen Chimney Repair");
        electronicsItem.add("Microwave Repair");
        electronicsItem.add("RO Repair");
        electronicsItem.add("TV Repair");
        electronicsItem.add("Washing  Machine Repair");
        electronicsItem.add("Water Motor Repair");
        electronicsItem.add("Others");

        // Eleven entries, mixing bill queries with other requests such as guest permission and
        // daily needs.
        List<String> enquiryItem = new ArrayList<>();
        enquiryItem.add("Society Maintenance");
        enquiryItem.add("DTH Bill");
        enquiryItem.add("Electricity Bill");
        enquiryItem.add("Water Bill");
        enquiryItem.add("Guest Permission");
        enquiryItem.add("Internet Bill");
        enquiryItem.add("Society Deposit");
        enquiryItem.add("Service & Maintenance Bill");
        enquiryItem.add("Security Issues");
        enquiryItem.add("Grossery & Daily Needs");
        enquiryItem.add("Others");

        // Sixteen entries, the joint largest list with Home Assistance.
        List<String> furnitureItem = new ArrayList<>();
        furnitureItem.add("Bed or Cod Repair");
        furnitureItem.add("Bedsheets Replacement");
        furnitureItem.add("Table Repair");
        furnitureItem.add("Cupboard Repair");
        furnitureItem.add("Curtain Road Repair");
        furnitureItem.add("Curtain Replacement");
        furnitureItem.add("Dining Table Repair");
        furnitureItem.add("Kitchen Cabinet Repair");
        furnitureItem.add("Mattress Repair");
        furnitureItem.add("Pillow Cover Replacement");
        furnitureItem.add("Pillow Replacement");
        furnitureItem.add("Show Rack Repair");
        furnitureItem.add("Side Table Repair");
        furnitureItem.add("Sofa Repair");
        furnitureItem.add("Window Repair");
        furnitureItem.add("Others");

        // Sixteen entries. Mixed case is kept as written, for example "Mug replacement" and "door
        // mat Replacement".
        List<String> homeAssItem = new ArrayList<>();
        homeAssItem.add("Bathroom Mirror Replacement");
        homeAssItem.add("Brooms Replacement");
        homeAssItem.add("Bucket Replacement");
        homeAssItem.add("Mug replacement");
        homeAssItem.add("Cloth Drying Stand Replacement");
        homeAssItem.add("Cloth Hanger Replacement");
        homeAssItem.add("Cookware Replacement");
        homeAssItem.add("door mat Replacement");
        homeAssItem.add("Dustbins Replacement");
        homeAssItem.add("Garbage Bags replacement");
        homeAssItem.add("Gas Pipe Repair");
        homeAssItem.add("Gas Regulator Repair");
        homeAssItem.add("Gas Stove Repair");
        homeAssItem.add("Utensils Replacement");
        homeAssItem.add("Toilets Brush Replacement");
        homeAssItem.add("Others");

        // Fourteen entries. The catch-all here is "Other Lock & Key Requirement" rather than
        // "Others".
        List<String> keyLockItem = new ArrayList<>();
        keyLockItem.add("Balcony Key lost Or Damage");
        keyLockItem.add("Balcony Lock Repair");
        keyLockItem.add("Bedroom Door Key Lost or Damage");
        keyLockItem.add("Bedroom Door Lock Lost or Damage");
        keyLockItem.add("Bedroom lock Repair");
        keyLockItem.add("Cupboard Key Lost or Damage");
        keyLockItem.add("Cupboard Lock Repair");
        keyLockItem.add("Gate Key Lost or Damage");
        keyLockItem.add("Gate Lock Repair");
        keyLockItem.add("Letter Box Key lost or Damage");
        keyLockItem.add("Letter Box Lock Repair");
        keyLockItem.add("Main Door Key Lost or Damage");
        keyLockItem.add("Main Door Lock Repair");
        keyLockItem.add("Other Lock & Key Requirement");

        // Six entries, ending in "Others".
        List<String> paintItem = new ArrayList<>();
        paintItem.add("Masonry Issues");
        paintItem.add("Painting of Doors");
        paintItem.add("Painting of Grills");
        paintItem.add("Painting of Walls");
        paintItem.add("Painting of Windows");
        paintItem.add("Others");

        // Eight entries, ending in "Others".
        List<String> pestControlItem = new ArrayList<>();
        pestControlItem.add("Ants Treatment");
        pestControlItem.add("Bed Bug Treatment");
        pestControlItem.add("Cockroach Treatment");
        pestControlItem.add("General Treatment");
        pestControlItem.add("Mosquito Treatment");
        pestControlItem.add("Preliminary Inspection Required");
        pestControlItem.add("Rat Treatment");
        pestControlItem.add("Others");

        // Nine entries, ending in "Others".
        List<String> plumbingItem = new ArrayList<>();
        plumbingItem.add("Commode Repair");
        plumbingItem.add("Flush Tank Repair");
        plumbingItem.add("Health Faucet Repair");
        plumbingItem.add("Kitchen Sink Repair");
        plumbingItem.add("Shower Repair");
        plumbingItem.add("Tap Repair");
        plumbingItem.add("Wash Basin Repair");
        plumbingItem.add("Water Tank Repair");
        plumbingItem.add("Others");

        // Four entries, ending in "Others".
        List<String> refundItem = new ArrayList<>();
        refundItem.add("Booking Cancellation");
        refundItem.add("Double Payment");
        refundItem.add("Move Out");
        refundItem.add("Others");

        // Four entries, ending in "Others".
        List<String> damageItem = new ArrayList<>();
        damageItem.add("Cracked Wall or Ceiling");
        damageItem.add("Floor Damage");
        damageItem.add("Seepage on Wall or Ceiling");
        damageItem.add("Others");


        // Five entries. The catch-all is "Others Utility Issues", so it does not equal "Others".
        List<String> utilityItem = new ArrayList<>();
        utilityItem.add("Gas Pipeline is Disconnected");
        utilityItem.add("Internet is Not Working");
        utilityItem.add("Electricity is Disconnected");
        utilityItem.add("Sewage is Block or Overflowing");
        utilityItem.add("Others Utility Issues");

        // Six entries, ending in "Others".
        List<String> complaintItem = new ArrayList<>();
        complaintItem.add("Electricity");
        complaintItem.add("Food");
        complaintItem.add("Rent");
        complaintItem.add("Services");
        complaintItem.add("Care taker behaviour");
        complaintItem.add("Others");

        // All eighteen keys are distinct. A repeated key would make the later put replace the
        // earlier list without any error.
        serviceChildList.put("Agreement", agreementItem);
        serviceChildList.put("Billing", billingItem);
        serviceChildList.put("Booking", bookingItem);
        serviceChildList.put("Cleaning", cleaningItem);
        serviceChildList.put("Critical Issue", criticalIssueItem);
        serviceChildList.put("Electrical", electricalItem);
        serviceChildList.put("Electronics", electronicsItem);
        serviceChildList.put("Enquiry", enquiryItem);
        serviceChildList.put("Furniture", furnitureItem);
        serviceChildList.put("Home Assistance", homeAssItem);
        serviceChildList.put("Key Lock", keyLockItem);
        serviceChildList.put("Paint", paintItem);
        serviceChildList.put("Pest Control", pestControlItem);
        serviceChildList.put("Plumbing", plumbingItem);
        serviceChildList.put("Refund", refundItem);
        serviceChildList.put("Damage", damageItem);
        serviceChildList.put("Utility", utilityItem);
        serviceChildList.put("Complaints", complaintItem);

        // The caller gets the only reference to this map and its lists; no copy is kept inside the
        // class.
        return serviceChildList;
    }
}

/*
 * Holds one property listing as fifteen strings, from identifiers, date and offer price through
 * type, location, bed count, gender and image path. Each is set once in the constructor and
 * returned unchanged by its getter.
 */
package in.dalravel.gapp;

public class PropertyDataFeeds {

    private String pName,date,offerPrice,bhk,furnished,area_unit,pType,pp_type,sector,city,bed,gender,imagePath;
    private String id;
    private String pid;

    /**
     * Arguments arrive in the order pid, id, date, offerPrice, pName and so on, not in field
     * order. Because all are Strings, passing offerPrice and pName the other way round still
     * compiles and shows only as swapped text.
     */
    public PropertyDataFeeds(String pid,String id,String date,String offerPrice,String pName,String bhk,
                             String furnished,String area_unit,String pType,String pp_type,String sector,
                             String city,String bed,String gender,String imagePath) {
        this.pid=pid;
        this.id = id;
        this.date=date;
        this.pName=pName;
        this.offerPrice=offerPrice;
        this.bhk=bhk;
        this.furnished=furnished;
        this.area_unit=area_unit;
        this.pType=pType;
        this.pp_type=pp_type;
        this.sector=sector;
        this.city=city;
        this.bed=bed;
        this.gender=gender;
        this.imagePath=imagePath;
    }

    public String getPid() {
        return pid;
    }

    public String getId() {
        return id;
    }

    public String getPname() {
        return pName;
    }
    public String getDate() { return date; }
    public String getOfferPrice() {
        return offerPrice;
    }
    public String getBhk() {
        return bhk;
    }
    public String getFurnished() {
        return furnished;
    }
    public String getArea_unit() {return area_unit;}
    public String getPtype() { return pType; }
    public String getPp_type() {
        return pp_type;
    }
    public String getSector() {
        return sector;
    }
    public String getCity() {
        return city;
    }
    public String getBed() {
        return bed;
    }
    public String getGender() {
        return gender;
    }
    /**
     * Returns the imagePath value as stored; no URL is built here.
     */
    public String getImageUrl() {
        return imagePath;
    }
}

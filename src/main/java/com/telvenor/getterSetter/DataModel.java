/*
 * Holds one mutable record whose fields fall into separate groups: main, sub, plant, pot, seed and
 * festival categories, slider image, orders with invoice data, delivery addresses, products, cart
 * items, a few short-named item fields, and a list of Data objects. Every accessor is a plain read
 * or assignment, so the class does no validation, conversion or computation, and setting one field
 * never changes another. A caller usually fills only the group it needs and leaves the rest null.
 * The only constructor that sets anything writes four fields taken from two different groups.
 */
package com.telvenor.getterSetter;

import java.util.ArrayList;

/**
 * No equals, hashCode or toString is declared, so two instances with identical field values are
 * still different keys in a HashMap or HashSet and compare unequal.
 */
public class DataModel {
    /**
     * Main-category fields; like every reference field here, they stay null until a setter or
     * constructor assigns them.
     */
    private String mainCategoryID;
    private String mainCategoryName;
    private String mainCategoryImage;
    /**
     * A Boolean wrapper rather than a primitive, so its starting value is null, not false;
     * unboxing it in a condition such as if (model.getNextSubCat()) throws NullPointerException
     * until a value has been set.
     */
    private Boolean nextSubCat ;
    /**
     * Sub-category group; the four-argument constructor writes subCategoryImage but leaves
     * subCategoryID and subCategoryName null.
     */
    private String subCategoryID;
    private String subCategoryName;
    private String subCategoryImage;
    /**
     * categoryID and categoryName are the two fields the four-argument constructor fills from this
     * group; categoryProduct is reached only through its setter.
     */
    private String categoryID;
    private String categoryName;
    private String categoryProduct;
    /**
     * Stands alone and belongs to none of the category, order or product groups.
     */
    private String sliderImage;
    private String plantCategoryID;
    private String plantCategoryName;
    private String plantCategoryImage;
    /**
     * Same null-before-set rule as nextSubCat: reading it as a primitive boolean before it is
     * assigned throws.
     */
    private Boolean plantNextCat ;
    /**
     * Pot-category group, laid out like the plant and seed groups: ID, name, image, then a Boolean
     * flag.
     */
    private String potCategoryID;
    private String potCategoryName;
    private String potCategoryImage;
    /**
     * Package-private, unlike its neighbours, so classes in com.telvenor.getterSetter can read
     * or write it directly, without going through the accessors.
     */
    Boolean potNextCat ;
    private String seedCategoryID;
    private String seedCategoryName;
    private String seedCategoryImage;
    /**
     * Has the same package-level access as potNextCat; code in this package that writes the field
     * directly and code that calls setSeedNextCat change the same value.
     */
    Boolean seedNextCat ;
    private String festivalCategoryID;
    private String festivalCategoryName;
    private String festivalCategoryImage;
    /**
     * Another wrapper Boolean that starts as null, like the other flags in this class.
     */
    private Boolean festivalNextSubCat ;
    /**
     * Held as a String, so a caller that needs arithmetic must parse it first; setsGst stores any
     * text unchanged.
     */
    private String sGst;
    /**
     * Order group; totals, discount and delivery charge are Strings too, so a value such as "250"
     * has to be parsed before any sum.
     */
    private String ordersID;
    private String ordersNumber;
    private String ordersUsername;
    private String ordersAddress;
    private String ordersContact;
    private String ordersLandmark;
    private String ordersPincode;
    private String ordersTotal;
    private String ordersDiscount;
    /**
     * Not derived from ordersTotal, ordersDiscount or ordersDeliveryCharge; changing any of those
     * leaves this value as it was last set.
     */
    private String ordersFinaTotal;
    private String ordersDeliveryCharge;
    private String ordersStatus;
    /**
     * Dates are plain Strings, so no format is enforced and sorting them compares text character
     * by character, not by calendar order.
     */
    private String ordersDeliveryDate;
    private String ordersPlacementDate;
    private String ordersProducts;
    /**
     * invoicePath and invoiceName have no private modifier, so classes in this package can read
     * and write them without going through getInvoicePath or setInvoicePath.
     */
    String invoicePath;
    String invoiceName;
    /**
     * Address group, separate from the order group's own address, contact, landmark and pincode
     * fields; setting one group does not copy anything into the other.
     */
    private String addID;
    private String addUserName;
    private String addUserMobile;
    private String addUserAddress;
    private String addUserLandmark;
    private String addUserPinCode;
    /**
     * Product group; price, discount, final price and quantity are Strings with no link between
     * them.
     */
    private String productID;
    private String productName;
    /**
     * Stored as set; it is not recomputed from productPrice and productDiscount, so a caller that
     * changes either one must also set this field if it should stay consistent.
     */
    private String productFinalPrice;
    private String productPrice;
    private String productDiscount;
    private String productQty;
    private String productDescription;
    private String productCatName;
    private String productImage;
    /**
     * Cart-item group; cartItemQty is a String, so adding 1 to it needs a parse and a format back
     * to text.
     */
    private String cartItemID;
    private String cartItemName;
    private String cartItemPrice;
    private String cartItemImage;
    private String cartItemQty;
    /**
     * Six fields declared in one statement; each has its own getter and setter near the end of the
     * class, and id is a separate field from every *ID field above.
     */
    private String id,qty,pID,pName,pPrice,pQty;

    public String getMainCategoryID() {
        return mainCategoryID;
    }

    public void setMainCategoryID(String mainCategoryID) {
        this.mainCategoryID = mainCategoryID;
    }

    public String getMainCategoryName() {
        return mainCategoryName;
    }

    public void setMainCategoryName(String mainCategoryName) {
        this.mainCategoryName = mainCategoryName;
    }


    public String getMainCategoryImage() {
        return mainCategoryImage;
    }

    public void setMainCategoryImage(String mainCategoryImage) {
        this.mainCategoryImage = mainCategoryImage;
    }

    /**
     * May return null, as explained at the field, so compare with Boolean.TRUE.equals(...) when
     * the flag might not be set yet.
     */
    public Boolean getNextSubCat() {
        return nextSubCat;
    }

    public void setNextSubCat(Boolean nextSubCat) {
        this.nextSubCat = nextSubCat;
    }


    public String getSubCategoryID() {
        return subCategoryID;
    }

    public void setSubCategoryID(String subCategoryID) {
        this.subCategoryID = subCategoryID;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getSubCategoryImage() {
        return subCategoryImage;
    }

    public void setSubCategoryImage(String subCategoryImage) {
        this.subCategoryImage = subCategoryImage;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryProduct() {
        return categoryProduct;
    }

    public void setCategoryProduct(String categoryProduct) {
        this.categoryProduct = categoryProduct;
    }

    public String getSliderImage() {
        return sliderImage;
    }

    public void setSliderImage(String sliderImage) {
        this.sliderImage = sliderImage;
    }

    public String getPlantCategoryID() {
        return plantCategoryID;
    }

    public void setPlantCategoryID(String plantCategoryID) {
        this.plantCategoryID = plantCategoryID;
    }

    public String getPlantCategoryName() {
        return plantCategoryName;
    }

    public void setPlantCategoryName(String plantCategoryName) {
        this.plantCategoryName = plantCategoryName;
    }

    public String getPlantCategoryImage() {
        return plantCategoryImage;
    }

    public void setPlantCategoryImage(String plantCategoryImage) {
        this.plantCategoryImage = plantCategoryImage;
    }

    public Boolean getPlantNextCat() {
        return plantNextCat;
    }

    public void setPlantNextCat(Boolean plantNextCat) {
        this.plantNextCat = plantNextCat;
    }

    public String getPotCategoryID() {
        return potCategoryID;
    }

    public void setPotCategoryID(String potCategoryID) {
        this.potCategoryID = potCategoryID;
    }

    public String getPotCategoryName() {
        return potCategoryName;
    }

    public void setPotCategoryName(String potCategoryName) {
        this.potCategoryName = potCategoryName;
    }

    public String getPotCategoryImage() {
        return potCategoryImage;
    }

    public void setPotCategoryImage(String potCategoryImage) {
        this.potCategoryImage = potCategoryImage;
    }

    public Boolean getPotNextCat() {
        return potNextCat;
    }

    public void setPotNextCat(Boolean potNextCat) {
        this.potNextCat = potNextCat;
    }

    public String getSeedCategoryID() {
        return seedCategoryID;
    }

    public void setSeedCategoryID(String seedCategoryID) {
        this.seedCategoryID = seedCategoryID;
    }

    public String getSeedCategoryName() {
        return seedCategoryName;
    }

    public void setSeedCategoryName(String seedCategoryName) {
        this.seedCategoryName = seedCategoryName;
    }

    public String getSeedCategoryImage() {
        return seedCategoryImage;
    }

    public void setSeedCategoryImage(String seedCategoryImage) {
        this.seedCategoryImage = seedCategoryImage;
    }

    public Boolean getSeedNextCat() {
        return seedNextCat;
    }

    public void setSeedNextCat(Boolean seedNextCat) {
        this.seedNextCat = seedNextCat;
    }

    public String getFestivalCategoryID() {
        return festivalCategoryID;
    }

    public void setFestivalCategoryID(String festivalCategoryID) {
        this.festivalCategoryID = festivalCategoryID;
    }

    public String getFestivalCategoryName() {
        return festivalCategoryName;
    }

    public void setFestivalCategoryName(String festivalCategoryName) {
        this.festivalCategoryName = festivalCategoryName;
    }

    public String getFestivalCategoryImage() {
        return festivalCategoryImage;
    }

    public void setFestivalCategoryImage(String festivalCategoryImage) {
        this.festivalCategoryImage = festivalCategoryImage;
    }

    public Boolean getFestivalNextSubCat() {
        return festivalNextSubCat;
    }

    public void setFestivalNextSubCat(Boolean festivalNextSubCat) {
        this.festivalNextSubCat = festivalNextSubCat;
    }

    /**
     * The accessor name keeps the field's lowercase first letter, so renaming either one changes
     * the method name that callers, and any mapper that matches getters by name, rely on.
     */
    public String getsGst() {
        return sGst;
    }

    public void setsGst(String sGst) {
        this.sGst = sGst;
    }

    public String getOrdersID() {
        return ordersID;
    }

    public void setOrdersID(String ordersID) {
        this.ordersID = ordersID;
    }

    public String getOrdersNumber() {
        return ordersNumber;
    }

    public void setOrdersNumber(String ordersNumber) {
        this.ordersNumber = ordersNumber;
    }

    public String getOrdersUsername() {
        return ordersUsername;
    }

    public void setOrdersUsername(String ordersUsername) {
        this.ordersUsername = ordersUsername;
    }

    public String getOrdersAddress() {
        return ordersAddress;
    }

    public void setOrdersAddress(String ordersAddress) {
        this.ordersAddress = ordersAddress;
    }

    public String getOrdersContact() {
        return ordersContact;
    }

    public void setOrdersContact(String ordersContact) {
        this.ordersContact = ordersContact;
    }

    public String getOrdersLandmark() {
        return ordersLandmark;
    }

    public void setOrdersLandmark(String ordersLandmark) {
        this.ordersLandmark = ordersLandmark;
    }

    public String getOrdersPincode() {
        return ordersPincode;
    }

    public void setOrdersPincode(String ordersPincode) {
        this.ordersPincode = ordersPincode;
    }

    public String getOrdersTotal() {
        return ordersTotal;
    }

    public void setOrdersTotal(String ordersTotal) {
        this.ordersTotal = ordersTotal;
    }

    public String getOrdersDiscount() {
        return ordersDiscount;
    }

    public void setOrdersDiscount(String ordersDiscount) {
        this.ordersDiscount = ordersDiscount;
    }

    /**
     * Returns only what setOrdersFinaTotal last stored; nothing in this class adds or subtracts
     * the other order amounts.
     */
    public String getOrdersFinaTotal() {
        return ordersFinaTotal;
    }

    public void setOrdersFinaTotal(String ordersFinaTotal) {
        this.ordersFinaTotal = ordersFinaTotal;
    }

    public String getOrdersDeliveryCharge() {
        return ordersDeliveryCharge;
    }

    public void setOrdersDeliveryCharge(String ordersDeliveryCharge) {
        this.ordersDeliveryCharge = ordersDeliveryCharge;
    }

    public String getOrdersStatus() {
        return ordersStatus;
    }

    public void setOrdersStatus(String ordersStatus) {
        this.ordersStatus = ordersStatus;
    }

    public String getOrdersDeliveryDate() {
        return ordersDeliveryDate;
    }

    public void setOrdersDeliveryDate(String ordersDeliveryDate) {
        this.ordersDeliveryDate = ordersDeliveryDate;
    }

    public String getOrdersPlacementDate() {
        return ordersPlacementDate;
    }

    public void setOrdersPlacementDate(String ordersPlacementDate) {
        this.ordersPlacementDate = ordersPlacementDate;
    }

    public String getOrdersProducts() {
        return ordersProducts;
    }

    public void setOrdersProducts(String ordersProducts) {
        this.ordersProducts = ordersProducts;
    }

    /**
     * Returns the same package-private field that classes in this package may have written
     * directly.
     */
    public String getInvoicePath() {
        return invoicePath;
    }

    public void setInvoicePath(String invoicePath) {
        this.invoicePath = invoicePath;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public String getAddID() {
        return addID;
    }

    public void setAddID(String addID) {
        this.addID = addID;
    }

    public String getAddUserName() {
        return addUserName;
    }

    public void setAddUserName(String addUserName) {
        this.addUserName = addUserName;
    }

    public String getAddUserMobile() {
        return addUserMobile;
    }

    public void setAddUserMobile(String addUserMobile) {
        this.addUserMobile = addUserMobile;
    }

    public String getAddUserAddress() {
        return addUserAddress;
    }

    public void setAddUserAddress(String addUserAddress) {
        this.addUserAddress = addUserAddress;
    }

    public String getAddUserLandmark() {
        return addUserLandmark;
    }

    public void setAddUserLandmark(String addUserLandmark) {
        this.addUserLandmark = addUserLandmark;
    }

    public String getAddUserPinCode() {
        return addUserPinCode;
    }

    public void setAddUserPinCode(String addUserPinCode) {
        this.addUserPinCode = addUserPinCode;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductFinalPrice() {
        return productFinalPrice;
    }

    public void setProductFinalPrice(String productFinalPrice) {
        this.productFinalPrice = productFinalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(String productDiscount) {
        this.productDiscount = productDiscount;
    }

    public String getProductQty() {
        return productQty;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductCatName() {
        return productCatName;
    }

    public void setProductCatName(String productCatName) {
        this.productCatName = productCatName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getCartItemID() {
        return cartItemID;
    }

    public void setCartItemID(String cartItemID) {
        this.cartItemID = cartItemID;
    }

    public String getCartItemName() {
        return cartItemName;
    }

    public void setCartItemName(String cartItemName) {
        this.cartItemName = cartItemName;
    }

    public String getCartItemPrice() {
        return cartItemPrice;
    }

    public void setCartItemPrice(String cartItemPrice) {
        this.cartItemPrice = cartItemPrice;
    }

    public String getCartItemImage() {
        return cartItemImage;
    }

    public void setCartItemImage(String cartItemImage) {
        this.cartItemImage = cartItemImage;
    }

    public String getCartItemQty() {
        return cartItemQty;
    }

    public void setCartItemQty(String cartItemQty) {
        this.cartItemQty = cartItemQty;
    }

    /**
     * Reads the short-named id, which setProductID, setCartItemID and the other ID setters never
     * touch.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    /**
     * Like getsGst, the name keeps the lowercase p of the field pID.
     */
    public String getpID() {
        return pID;
    }

    public void setpID(String pID) {
        this.pID = pID;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpPrice() {
        return pPrice;
    }

    public void setpPrice(String pPrice) {
        this.pPrice = pPrice;
    }

    public String getpQty() {
        return pQty;
    }

    public void setpQty(String pQty) {
        this.pQty = pQty;
    }

    /**
     * Leaves every field null, including the Boolean flags and the section list, so each field has
     * to be set before it is read.
     */
    public DataModel(){}
    /**
     * Writes categoryID and categoryName from the category group, but sends the image to
     * subCategoryImage and the flag to nextSubCat; an object built this way returns that image
     * from getSubCategoryImage and that flag from getNextSubCat, while getSubCategoryID and
     * getSubCategoryName return null.
     */
    public DataModel(String categoryID, String categoryName, String subCategoryImage, Boolean nextSubCat) {
        this.categoryID = categoryID;
        this.categoryName = categoryName;
        this.subCategoryImage = subCategoryImage;
        this.nextSubCat = nextSubCat;
    }

    /**
     * Null until setAllItemInSection is called, so a caller that iterates over the getter's result
     * must check for null first.
     */
    private ArrayList<Data> allItemInSection ;

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * what this object holds.
     */
    public ArrayList<Data> getAllItemInSection() {
        return allItemInSection;
    }

    /**
     * Keeps the caller's list reference as is; later changes the caller makes to that list show
     * through getAllItemInSection, and passing null clears the field.
     */
    public void setAllItemInSection(ArrayList<Data> allItemInSection) {
        this.allItemInSection =allItemInSection;
    }

}

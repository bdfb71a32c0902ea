/*
 * Holds one user's session data: the user id and secret key are fixed at construction, and
 * everything else is filled in afterwards through setters.
 * UserAccountLoginResponse.toUserLoginData creates the instance, and
 * UserAccountDetailsResponse.toLoginData then writes idCompany and moduleArray into that same
 * object. Every mutable field starts at a default: -1 for idCompany and daylightSavings, the
 * EmptyStringKt placeholder for strings, and a new empty ArrayList for each list. So a -1 means
 * either that the setter was never called or that it was given -1.
 */
package com.elritor.yamatrackmarshal.domain.model.login;

import com.elritor.yamatrackmarshal.domain.timezone.EmptyStringKt;

import java.util.ArrayList;

import kotlin.jvm.internal.StringCompanionObject;

public final class LoginData {
   private final int idUser;
   private final String secretKey;
   private int idCompany;
   /**
    * The getter returns the stored list itself, so callers that add to it change this object. The
    * setter swaps in the caller's list without copying it.
    */
   private ArrayList<UserDetailsModuleItem> moduleArray;
   private String timeZone;
   /**
    * Boxed Integer, unlike idCompany, so setDaylightSavings can store null as well as the -1
    * default.
    */
   private Integer daylightSavings;
   private String trackingAccessUsername;
   private String trackingAccessPassword;
   private ArrayList<CourseRelationshipItem> courseRelationshipList;
   private ArrayList<CartDetailsListItem> cartDetailsList;
   private ArrayList<CompanyCartsRoundDetailsItem> companyCartsRoundDetailsList;
   private ArrayList<CartReportDataItem> cartReportDataList;

   /**
    * Takes the two final identity values; the other ten fields get the defaults set below.
    */
   public LoginData(int idUser, String secretKey) {
      this.idUser = idUser;
      this.secretKey = secretKey;
      // -1 marks a company that has not been assigned yet. UserAccountDetailsResponse.toLoginData
      // overwrites it.
      this.idCompany = -1;
      this.moduleArray = new ArrayList<>();
      // The same placeholder call also fills the two tracking-access strings; the setters below
      // accept any string, including null, with no checks.
      this.timeZone = EmptyStringKt.emptyString(StringCompanionObject.INSTANCE);
      this.daylightSavings = Integer.valueOf(-1);
      this.trackingAccessUsername = EmptyStringKt.emptyString(StringCompanionObject.INSTANCE);
      this.trackingAccessPassword = EmptyStringKt.emptyString(StringCompanionObject.INSTANCE);
      // Each instance gets its own four lists, so adding to one LoginData never affects another
      // until a setter shares a list.
      this.courseRelationshipList = new ArrayList<>();
      this.cartDetailsList = new ArrayList<>();
      this.companyCartsRoundDetailsList = new ArrayList<>();
      this.cartReportDataList = new ArrayList<>();
   }

   public final int getIdUser() {
      return this.idUser;
   }

   public final String getSecretKey() {
      return this.secretKey;
   }

   public final int getIdCompany() {
      return this.idCompany;
   }

   public final void setIdCompany(int idCompany) {
      this.idCompany = idCompany;
   }

   public final ArrayList<UserDetailsModuleItem> getModuleArray() {
      return this.moduleArray;
   }

   public final void setModuleArray(ArrayList<UserDetailsModuleItem> moduleArray) {
      this.moduleArray = moduleArray;
   }

   public final String getTimeZone() {
      return this.timeZone;
   }

   public final void setTimeZone(String timeZone) {
      this.timeZone = timeZone;
   }

   public final Integer getDaylightSavings() {
      return this.daylightSavings;
   }

   public final void setDaylightSavings(Integer daylightSavings) {
      this.daylightSavings = daylightSavings;
   }

   public final String getTrackingAccessUsername() {
      return this.trackingAccessUsername;
   }

   public final void setTrackingAccessUsername(String trackingAccessUsername) {
      this.trackingAccessUsername = trackingAccessUsername;
   }

   public final String getTrackingAccessPassword() {
      return this.trackingAccessPassword;
   }

   public final void setTrackingAccessPassword(String trackingAccessPassword) {
      this.trackingAccessPassword = trackingAccessPassword;
   }

   public final ArrayList<CourseRelationshipItem> getCourseRelationshipList() {
      return this.courseRelationshipList;
   }

   public final void setCourseRelationshipList(ArrayList<CourseRelationshipItem> courseRelationshipList) {
      this.courseRelationshipList = courseRelationshipList;
   }

   public final ArrayList<CartDetailsListItem> getCartDetailsList() {
      return this.cartDetailsList;
   }

   public final void setCartDetailsList(ArrayList<CartDetailsListItem> cartDetailsList) {
      this.cartDetailsList = cartDetailsList;
   }

   public final ArrayList<CompanyCartsRoundDetailsItem> getCompanyCartsRoundDetailsList() {
      return this.companyCartsRoundDetailsList;
   }

   public final void setCompanyCartsRoundDetailsList(ArrayList<CompanyCartsRoundDetailsItem> companyCartsRoundDetailsList) {
      this.companyCartsRoundDetailsList = companyCartsRoundDetailsList;
   }

   public final ArrayList<CartReportDataItem> getCartReportDataList() {
      return this.cartReportDataList;
   }

   public final void setCartReportDataList(ArrayList<CartReportDataItem> cartReportDataList) {
      this.cartReportDataList = cartReportDataList;
   }

   @Override
   public String toString() {
      // Built from moduleArray and the scalar fields. The other four lists do not appear in the
      // output.
      return "LoginData(idUser=" + this.idUser + ", secretKey=" + this.secretKey + ", idCompany=" + this.idCompany + ", moduleArray=" + this.moduleArray + ", timeZone=" + this.timeZone + ", daylightSavings=" + this.daylightSavings + ", trackingAccessUsername=" + this.trackingAccessUsername + ", trackingAccessPassword=" + this.trackingAccessPassword + ")";
   }
}

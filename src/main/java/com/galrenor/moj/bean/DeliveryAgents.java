/*
 * Adds a listOfFees of Fees entries, null until assigned, to the Lookup fields.
 */
package com.galrenor.moj.bean;

import java.util.List;

public class DeliveryAgents extends Lookup {

    public List<Fees> listOfFees;

}

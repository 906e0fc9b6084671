package com.aldavel;

/**
 * The GSM operators a phone number can be activated with, in the order the operator spinners show
 * them; the last entry means none or another operator. Utils.getCarrierCode maps the SIM's MNC
 * onto it (03 → 0, 01 → 1, 02 → 2).
 */
public class OperatorList {

	public static final String[] operators = {"Türk Telekom", "Turkcell", "Vodafone", "Diğer"};
}

package com.dalnera.layout.contacts;

final class ContactRow {
    final String address;
    final String sortKey;
    final String name;
    final boolean isEmail;
    final boolean isPhone;

    ContactRow(String address, String sortKey, String name, boolean isEmail, boolean isPhone) {
        this.address = address;
        this.sortKey = sortKey;
        this.name = name;
        this.isEmail = isEmail;
        this.isPhone = isPhone;
    }
}

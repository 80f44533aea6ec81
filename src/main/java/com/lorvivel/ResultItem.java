/*
 * Holds the seven strings of one result row in final fields, set once by the constructor in the
 * order url, description, store name, logo path, price, details and updated.
 */
package com.lorvivel;

/**
 * One search result as SearchTask reads it from a service row; the price already carries the
 * region's currency symbol.
 */
final class ResultItem {

  final String url;
  final String description;
  final String storeName;
  final String logoPath;
  final String price;
  final String details;
  final String updated;

  ResultItem(String url, String description, String storeName, String logoPath, String price,
      String details, String updated) {
    this.url = url;
    this.description = description;
    this.storeName = storeName;
    this.logoPath = logoPath;
    this.price = price;
    this.details = details;
    this.updated = updated;
  }
}

package com.dalnera.common.network.http;

public enum ClientType {
  API,
  Image
}

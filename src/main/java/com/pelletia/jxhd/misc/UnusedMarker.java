package com.pelletia.jxhd.misc;

public class UnusedMarker {

}

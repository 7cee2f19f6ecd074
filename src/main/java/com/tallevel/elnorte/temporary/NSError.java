package com.tallevel.elnorte.temporary;

// TODO: remove this class
// This class should only exist while porting, it is a temporary solution for apple Error class
public class NSError {
}

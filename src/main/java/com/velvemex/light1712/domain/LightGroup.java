package com.velvemex.light1712.domain;

import com.velvemex.light1712.database.LedDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group: its row in the group table and the devices of its own table.
 */
public class LightGroup implements Serializable {
    public LedDevice groupMainDevice;
    public List<LedDevice> list = new ArrayList<>();
}

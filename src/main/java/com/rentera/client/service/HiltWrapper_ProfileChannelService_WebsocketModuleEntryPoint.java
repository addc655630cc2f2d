package com.rentera.client.service;

public interface HiltWrapper_ProfileChannelService_WebsocketModuleEntryPoint extends
    ProfileChannelService.WebsocketModuleEntryPoint {}

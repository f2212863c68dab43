% ${MAIN}.m: ERT code generation for the runnables of the atomic components of ${MDL_FILE}
% (written by ErtCoder from its template). Each runnable's subsystem becomes a model of its own,
% named by the runnable, whose code goes to <model folder>/<runnable>_ert_rtw; the lines of its
% root ports, the provided ports and the inter-runnable variables become exported global
% variables named as in Simulink. Progress goes to the .pgs file (fraction, then text), errors to
% the .out file.
ab_pgs = '${PGS_FILE}';
ab_out = '${OUT_FILE}';
ab_mdl = '${MDL_FILE}';
ab_cnf = '${CNF_FILE}';
ab_count = 0;
$[FOR_ALL_ATOMIC]
$[FOR_ALL_RUNNABLE]
ab_count = ab_count + 1;
$[/FOR_ALL_RUNNABLE]
$[/FOR_ALL_ATOMIC]
ab_done = 0;
try
    [ab_dir, ab_model] = fileparts(ab_mdl);
    load_system(ab_mdl);
    % subsystems by their AUTOSAR short names
    ab_blocks = find_system(ab_model, 'BlockType', 'SubSystem');
    ab_names = regexprep(get_param(ab_blocks, 'Name'), '\W', '_');
$[FOR_ALL_ATOMIC]

    % ==== atomic component ${ATOMIC_NAME}
    ab_atomic = ab_blocks(strcmp(ab_names, '${ATOMIC_NAME}'));
$[FOR_ALL_PPORT]
    ab_sig = Simulink.Signal;
    ab_sig.CoderInfo.StorageClass = 'ExportedGlobal';
    assignin('base', '${PPORT_NAME}', ab_sig);
$[/FOR_ALL_PPORT]
$[FOR_ALL_IRV]
    ab_sig = Simulink.Signal;
    ab_sig.CoderInfo.StorageClass = 'ExportedGlobal';
    assignin('base', '${IRV_NAME}', ab_sig);
$[/FOR_ALL_IRV]
$[FOR_ALL_RUNNABLE]

    % ---- runnable ${RUNNABLE_NAME}
    ab_fid = fopen(ab_pgs, 'w');
    fprintf(ab_fid, '%g\n%s\n', ab_done / ab_count, 'ERT code of ${ATOMIC_NAME}/${RUNNABLE_NAME}');
    fclose(ab_fid);
$[IF_DEBUG]
    disp('ERT code of ${ATOMIC_NAME}/${RUNNABLE_NAME}');
$[/IF_DEBUG]
    try
        if isempty(ab_atomic)
            error('No subsystem for the atomic component ${ATOMIC_NAME}');
        end
        ab_path = ab_atomic{1};
        if ~strcmp('${RUNNABLE_NAME}', '${ATOMIC_NAME}')
            ab_inner = find_system(ab_path, 'BlockType', 'SubSystem');
            ab_inner = ab_inner(strcmp(regexprep(get_param(ab_inner, 'Name'), '\W', '_'), '${RUNNABLE_NAME}'));
            if isempty(ab_inner)
                error('No subsystem for the runnable ${RUNNABLE_NAME}');
            end
            ab_path = ab_inner{1};
        end
        if bdIsLoaded('${RUNNABLE_NAME}')
            close_system('${RUNNABLE_NAME}', 0);
        end
        new_system('${RUNNABLE_NAME}');
        Simulink.SubSystem.copyContentsToBlockDiagram(ab_path, '${RUNNABLE_NAME}');
        if ~isempty(ab_cnf)
            Simulink.BlockDiagram.loadActiveConfigSet('${RUNNABLE_NAME}', ab_cnf);
        end
        set_param('${RUNNABLE_NAME}', 'SystemTargetFile', 'ert.tlc', 'GenCodeOnly', 'on', ...
            'GenerateReport', 'off', 'Solver', 'FixedStepDiscrete', 'GenerateSampleERTMain', 'off');
        % the lines of the root ports are exported globals named after their ports
        ab_ports = find_system('${RUNNABLE_NAME}', 'SearchDepth', 1, 'BlockType', 'Inport');
        for ab_k = 1:numel(ab_ports)
            ab_ph = get_param(ab_ports{ab_k}, 'PortHandles');
            set_param(ab_ph.Outport, 'Name', get_param(ab_ports{ab_k}, 'Name'), ...
                'StorageClass', 'ExportedGlobal');
        end
        ab_ports = find_system('${RUNNABLE_NAME}', 'SearchDepth', 1, 'BlockType', 'Outport');
        for ab_k = 1:numel(ab_ports)
            ab_ph = get_param(ab_ports{ab_k}, 'PortHandles');
            ab_src = get_param(get_param(ab_ph.Inport, 'Line'), 'SrcPortHandle');
            set_param(ab_src, 'Name', get_param(ab_ports{ab_k}, 'Name'), ...
                'StorageClass', 'ExportedGlobal');
        end
        ab_cwd = cd(ab_dir);
        try
            rtwbuild('${RUNNABLE_NAME}');
        catch ab_err
            cd(ab_cwd);
            rethrow(ab_err);
        end
        cd(ab_cwd);
$[IF_NOT_DEBUG]
        close_system('${RUNNABLE_NAME}', 0);
$[/IF_NOT_DEBUG]
    catch ab_err
        ab_fid = fopen(ab_out, 'a');
        fprintf(ab_fid, 'Runnable ${ATOMIC_NAME}/${RUNNABLE_NAME}: %s\n', ab_err.message);
        fclose(ab_fid);
    end
    ab_done = ab_done + 1;
$[/FOR_ALL_RUNNABLE]
$[/FOR_ALL_ATOMIC]

$[IF_NOT_DEBUG]
    close_system(ab_model, 0);
$[/IF_NOT_DEBUG]
    ab_fid = fopen(ab_pgs, 'w');
    fprintf(ab_fid, '1\n%s\n', 'ERT code generated');
    fclose(ab_fid);
catch ab_err
    ab_fid = fopen(ab_out, 'a');
    fprintf(ab_fid, '%s\n', ab_err.message);
    fclose(ab_fid);
end
